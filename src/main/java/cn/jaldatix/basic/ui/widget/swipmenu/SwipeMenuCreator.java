/*
 * Callback interface whose single create method is handed a SwipeMenu.
 */
package cn.jaldatix.basic.ui.widget.swipmenu;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
