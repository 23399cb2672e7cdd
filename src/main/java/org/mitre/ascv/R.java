package org.mitre.ascv;

public final class R {
    public static final class attr {
        public static final int ascv_defaultSelection = 0x7f0100da;
        public static final int ascv_equalWidth = 0x7f0100d8;
        public static final int ascv_identifier = 0x7f0100db;
        public static final int ascv_items = 0x7f0100d6;
        public static final int ascv_selectedColor = 0x7f0100d4;
        public static final int ascv_selectedTextColor = 0x7f0100d5;
        public static final int ascv_stretch = 0x7f0100d9;
        public static final int ascv_unselectedColor = 0x7f0100d3;
        public static final int ascv_unselectedTextColor = 0x7f0100d2;
        public static final int ascv_values = 0x7f0100d7;
    }
    public static final class color {
        public static final int default_ascv_selected_color = 0x7f08003a;
        public static final int default_ascv_unselected_color = 0x7f08003b;
    }
    public static final class drawable {
        public static final int left_option = 0x7f02044f;
        public static final int left_option_selected = 0x7f020450;
        public static final int middle_option = 0x7f02048f;
        public static final int middle_option_selected = 0x7f020490;
        public static final int right_option = 0x7f0204c1;
        public static final int right_option_selected = 0x7f0204c2;
    }
    public static final class styleable {
        public static final int[] MultipleSelectionButton = { 0x7f0100d2, 0x7f0100d3, 0x7f0100d4, 0x7f0100d5, 0x7f0100d6, 0x7f0100d7, 0x7f0100d8, 0x7f0100d9, 0x7f0100da, 0x7f0100db };

        public static final int MultipleSelectionButton_ascv_defaultSelection = 8;
        public static final int MultipleSelectionButton_ascv_equalWidth = 6;
        public static final int MultipleSelectionButton_ascv_identifier = 9;
        public static final int MultipleSelectionButton_ascv_items = 4;
        public static final int MultipleSelectionButton_ascv_selectedColor = 2;
        public static final int MultipleSelectionButton_ascv_selectedTextColor = 3;
        public static final int MultipleSelectionButton_ascv_stretch = 7;
        public static final int MultipleSelectionButton_ascv_unselectedColor = 1;
        public static final int MultipleSelectionButton_ascv_unselectedTextColor = 0;
        public static final int MultipleSelectionButton_ascv_values = 5;
    }
}
