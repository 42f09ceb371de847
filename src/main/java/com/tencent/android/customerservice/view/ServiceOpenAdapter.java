/*
 * Shows the customer-service businesses from C4BList as an expandable list with a "not opened"
 * group, an "opened" group, or both. The constructor copies both lists once into the groups and
 * children arrays, and records which case applies in dataType. getChildView uses dataType and the
 * group position to style each row. Not-opened rows get an open button, and opened rows show
 * either an expiry date or a close button. Each button carries a tag of "1-" or "0-" plus the
 * service code and calls the listener given to setOnclickListener. That listener must be set
 * before rows are bound. The pinned-header methods give PinnedExpandableListView a state code and
 * the group title.
 */
package com.tencent.android.customerservice.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.customerservice.activity.R;
import com.tencent.android.customerservice.common.BusniessResourceMap;
import com.tencent.android.customerservice.common.C4BList;
import com.tencent.android.customerservice.pack.util.MobileBusniessEntity;

import java.util.List;

public class ServiceOpenAdapter extends BaseExpandableListAdapter implements
        PinnedExpandableListView.PinnedExpandableListViewAdapter {

    private Context context;

    /**
     * Empty until the constructor replaces them; children is indexed by group position, so its
     * outer length always equals groups.length except in the all-empty case.
     */
    private String[] groups = new String[0];
    private String[][] children = { new String[0] };

    /**
     * Stays null until setOnclickListener is called; rows bound earlier keep a null listener on
     * their button.
     */
    private View.OnClickListener clicklistener = null;
    /**
     * 0 means only the not-opened group, 1 only the opened group, 2 both with not-opened first,
     * and -1 neither.
     */
    private int dataType = 0;

    
    //0 is noopen,1 is open
    public ServiceOpenAdapter(Context context) {
        this.context = context;
        // Both lists are read once; later changes in C4BList do not show until a new adapter is
        // built.
        String[] openlist =toArray(C4BList.getInstance().getOpendedList());
        String[] not_openlist=toArray(C4BList.getInstance().getNoopenedList());

        // Whenever the not-opened list is non-empty it becomes group 0, which is what getChildView
        // relies on.
        if(not_openlist.length > 0 && openlist.length==0){
            this.groups = new String[]{"未开通服务" };
            this.children = new String[][] {not_openlist};
            dataType = 0 ;
        }else if(not_openlist.length > 0 && openlist.length>0){
            this.groups = new String[] {"未开通服务" , "已开通服务"};
            this.children = new String[][] { not_openlist,openlist};
            dataType = 2 ;
        }else if(not_openlist.length == 0 && openlist.length > 0){
            this.groups = new String[]{"已开通服务"};
            this.children = new String[][]{ openlist};
            dataType = 1 ;
        }else{
            this.groups = new String[0];
            this.children = new String[][] { new String[0]};
            dataType = -1;
        }

    }

    /**
     * A null list counts as empty, so a missing list falls into the same cases as an empty one.
     */
    private String[] toArray(List<String> list){
        String[] rs = null;
        if(list == null){
            rs = new String[0];
        }else{
            rs = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                rs[i] = list.get(i);
            }
        }
        return rs;
    }

    public void setOnclickListener(View.OnClickListener clicklistener) {
        this.clicklistener = clicklistener;
    }

    @Override
    public int getPinnedHeaderState(int groupPosition, int childPosition) {
        int totalChildrenCount = getChildrenCount(groupPosition);
        if (groupPosition == -1 && childPosition == -1) {
            return 0;
        }
        if (groupPosition > -1 && childPosition > -1
                && childPosition == totalChildrenCount - 1) {
            return 2;
        } else if (groupPosition > -1 && childPosition == -1) {
            return 1;
        } else if (groupPosition > -1){
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void configurePinnedHeader(View header, int groupPosition,
            int childPosition, int alpha) {
        String groupData;
        if (groupPosition != -1) {
            groupData = groupPosition > -1 ? getGroup(groupPosition).toString()
                    : "";
            TextView tv = (TextView) header;
            tv.setText(groupData);
        }
    }

    /**
     * View holder kept in each row's tag so recycled rows skip findViewById.
     */
    static class ChildParms {
        public ImageView img;
        public TextView title, title2, info, view_op;
        public Button viewBtn;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Both positions must be in range, or the array access throws.
        return children[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so ids repeat across groups; hasStableIds reports false
        // accordingly.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        LinearLayout linelayout;
        ChildParms childparms;

        if (convertView == null) {
            linelayout = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.except_listview, null);
            linelayout.setBackgroundResource(R.drawable.ap_homexcept_bg);
            childparms = new ChildParms();

            childparms.img = (ImageView) linelayout.findViewById(R.id.img);
            childparms.title = (TextView) linelayout.findViewById(R.id.title);
            childparms.info = (TextView) linelayout.findViewById(R.id.info);
            childparms.viewBtn = (Button) linelayout
                    .findViewById(R.id.view_btn);

            childparms.title2 = (TextView) linelayout
                    .findViewById(R.id.title2);
            childparms.view_op = (TextView) linelayout
                    .findViewById(R.id.view_op);
            childparms.view_op.setVisibility(View.GONE);
            convertView = linelayout;
            convertView.setTag(childparms);
        } else {
            linelayout = (LinearLayout) convertView;
            childparms = (ChildParms) convertView.getTag();
        }

        // A recycled row may come from a payType 0 row where view_op was made visible, so it is
        // hidden on every bind.
        childparms.view_op.setVisibility(View.GONE);
        // For dataType 0 or 2, group 0 holds not-opened codes; with dataType 1 the single group 0
        // holds opened codes and goes to the next branch.
        if(dataType!=1&&groupPosition==0){
            childparms.title2.setVisibility(View.GONE);
            // An unknown code yields a placeholder entity that carries only the code, so its name
            // may be unset.
            MobileBusniessEntity busnisess = C4BList.getInstance().getBusniessEntity(children[groupPosition][childPosition]);
            if(busnisess==null){
                busnisess =new MobileBusniessEntity();
                busnisess.setS_code(children[groupPosition][childPosition]);
            }

            // A failed image lookup is only logged; the ImageView keeps whatever image a recycled
            // row had.
            try {
                int img_source = BusniessResourceMap.getBusniessPicResouce(busnisess.getS_code(),49);

                childparms.img.setImageResource(img_source);
            } catch (Exception ex) {
                Log.w("service_code", children[groupPosition][childPosition],
                        ex);
            }
            childparms.info.setText("手机开通");
            childparms.title.setText(busnisess.getS_name());
            // The "1-" prefix marks an open request, so the listener can tell it apart from the
            // "0-" close tag.
            String tag_str = "1-"+busnisess.getS_code();
            String button_name = "开通";
            childparms.viewBtn.setTag(tag_str);
            childparms.viewBtn.setText(button_name);
            childparms.viewBtn.setTextColor(Color.parseColor("#ffffff"));
            childparms.viewBtn.setBackgroundResource(R.drawable.ap_btn5);
            childparms.viewBtn.setOnClickListener(this.clicklistener);
            childparms.viewBtn.setVisibility(View.VISIBLE);
            if(isLastChild){
                linelayout.setBackgroundResource(R.drawable.ap_homexcept_bg);
            }
        }else if(groupPosition==1||dataType==1){
            childparms.title2.setVisibility(View.VISIBLE);

            MobileBusniessEntity busnisess = C4BList.getInstance().getBusniessEntity(children[groupPosition][childPosition]);
            if(busnisess==null){
                busnisess =new MobileBusniessEntity();
                busnisess.setS_code(children[groupPosition][childPosition]);
            }
            
            try {
                int img_source = BusniessResourceMap.getBusniessPicResouce(busnisess.getS_code(),49);

                childparms.img.setImageResource(img_source);
            } catch (Exception ex) {
                Log.w("service_code", children[groupPosition][childPosition],
                        ex);
            }
            // The pay label depends only on payType and is set again in the non-zero branch below.
            childparms.title2.setText(MobileBusniessEntity.getS_payName(busnisess.getS_payType()));
            childparms.title.setText(busnisess.getS_name());
            String tag_str = "0-"+busnisess.getS_code();
            String button_name;
            // Pay type 0 shows the first 10 characters of the close time; that string must be
            // non-null and at least 10 characters long or this throws.
            if(busnisess.getS_payType() == 0 ){
                childparms.info.setText("到期时间："+busnisess.getS_closetime().substring(0, 10));
                childparms.viewBtn.setVisibility(View.GONE);
                childparms.view_op.setVisibility(View.VISIBLE);
            }else{
                // Other pay types get a close button, shown again on a row recycled from payType 0;
                // the tag changes here and click behaviour follows the prefix.
                childparms.title2.setBackgroundResource(R.drawable.ap_img_bg_mss);
                childparms.title2.setText(MobileBusniessEntity.getS_payName(busnisess.getS_payType()));
                // Same 10-character rule applies to the open time.
                childparms.info.setText("开通时间："+busnisess.getS_opentime().substring(0,10));
                button_name = "关闭";
                childparms.viewBtn.setTag(tag_str);
                childparms.viewBtn.setText(button_name);
                childparms.viewBtn.setOnClickListener(this.clicklistener);
                childparms.viewBtn.setTextColor(Color.parseColor("#555555"));
                childparms.viewBtn.setBackgroundResource(R.drawable.ap_btn4);
                childparms.viewBtn.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Position -1 returns 0 so getPinnedHeaderState can ask for a count before checking for
        // -1.
        return (groupPosition == -1) ? 0 : children[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Position -1 maps to an empty title instead of indexing the array.
        return (groupPosition == -1) ? "" : groups[groupPosition];
    }

    @Override
    public int getGroupCount() {
        // Zero when both lists were empty, so the list shows no rows at all.
        return groups.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        LinearLayout linelayouttitle;
        TextView titleview;
        if (null == convertView) {
            // 获取自定义的title
            linelayouttitle = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.service_title_bar, null);

            titleview = (TextView) linelayouttitle
                    .findViewById(R.id.service_title);

            convertView = linelayouttitle;
            // The tag holds the title TextView directly, so recycled group rows need no lookup.
            convertView.setTag(titleview);
        } else {
            linelayouttitle = (LinearLayout) convertView;
            titleview = (TextView) convertView.getTag();
        }
        titleview.setText(groups[groupPosition]);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows cannot be selected; interaction goes only through the row buttons.
        return false;
    }

}
