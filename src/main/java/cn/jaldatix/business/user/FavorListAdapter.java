/*
 * Binds favorite items to list rows and tracks which item ids the user has ticked while edit mode
 * is on. getView fills a reused row holder from each item and picks a video or news icon from the
 * item's type string. It shows the checkbox only in edit mode and restores its ticked state from
 * checkedList by item id. Each checkbox click handler adds or removes its item's id in that same
 * list, so the selection lives in the adapter rather than in recycled row views.
 */
package cn.jaldatix.business.user;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.FavorItemData;
import cn.jaldatix.basic.component.adapter.ListViewDataAdapter;

import com.allelor.framework.entity.ListData;

public class FavorListAdapter extends ListViewDataAdapter<FavorItemData> {
    /**
     * Starts off, so rows are first drawn without checkboxes.
     */
    private boolean isEditMode = false;
    /**
     * Ids of ticked items, shared by getView, the checkbox listeners and callers that read the
     * selection through getCheckedList.
     */
    ListData<Integer> checkedList=new ListData<Integer>();

    public FavorListAdapter(Context context, int resource, ListData<FavorItemData> dataList) {
        super(context, resource, dataList);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        // Leaving edit mode drops the whole selection, so the redraw below shows every row
        // unticked and with its checkbox hidden.
        if(!isEditMode){
            this.getCheckedList().clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        FavorItemData data=this.getItem(position);
        FavorItemHolder vh = null;
        // A null view means there is no row to recycle: inflate one and keep its child views in a
        // holder stored as the tag, which recycled rows then reuse.
        if (view == null) {
            view = inf.inflate(resource, null);
            vh = new FavorItemHolder();
            vh.tv_title = (TextView) view.findViewById(R.id.user_favor_item_title);
            vh.tv_time = (TextView) view.findViewById(R.id.user_favor_item_time);
            vh.iv_type = (ImageView) view.findViewById(R.id.user_favor_item_icon);
            vh.cb_ischeck = (AppCompatCheckBox) view.findViewById(R.id.user_favor_item_cb);
            view.setTag(vh);
        } else {
            vh = (FavorItemHolder) view.getTag();
        }

        vh.tv_title.setText(this.getDataValue(data.getData().getTitle()));
        vh.tv_time.setText(this.getDataValue(data.getData().getCreate_date()));

        // Any ctype containing "video", e.g. "short_video", gets the video icon; every other value
        // gets the news icon.
        if(getDataValue(data.getData().getCtype()).indexOf("video")!=-1){
            vh.iv_type.setImageResource(R.drawable.collect_ic_vedio);
        }else{
            vh.iv_type.setImageResource(R.drawable.collect_ic_news);
        }

        if(isEditMode()){
            vh.cb_ischeck.setVisibility(View.VISIBLE);
        }else{
            vh.cb_ischeck.setVisibility(View.GONE);
        }

        Integer id=data.getId();
        // Ticked state is read from the id list rather than kept on the row, because a recycled
        // row may still show the previous item's tick.
        boolean ischeck=getCheckedList().indexOf(id)!=-1;
        vh.cb_ischeck.setChecked(ischeck);
        // The listener is replaced on every bind so that a recycled checkbox reports the id of the
        // item it now shows.
        vh.setCBCLick(id);
        return view;
    }

    public ListData<Integer> getCheckedList() {
        return checkedList;
    }

    class FavorItemHolder
    {
        TextView tv_title;
        TextView tv_time;
        ImageView iv_type;
        AppCompatCheckBox cb_ischeck;

        public void setCBCLick(Integer id){
            cbClickListener c=new cbClickListener();
            c.setId(id);
            cb_ischeck.setOnClickListener(c);
        }
    }

    class cbClickListener implements View.OnClickListener {

        /**
         * Stays 0 until setCBCLick calls setId.
         */
        Integer id=0;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            // The checkbox state has already toggled when this runs, so ticked adds the id and
            // unticked removes it.
            boolean ischecked=((AppCompatCheckBox)v).isChecked();
            if(ischecked){
                getCheckedList().add(id);
            }
            else{
                getCheckedList().remove(id);
            }
        }
    }

}
