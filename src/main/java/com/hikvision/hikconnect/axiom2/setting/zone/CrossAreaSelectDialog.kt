/*
 * Shows a bottom-anchored sheet of zones grouped under title rows and lets the user pick at most
 * one zone id, which okSelect receives on confirm. The entity list is shared by the adapter, the
 * scroll listener and the click handlers. The selected field (-1 for none) decides which checkbox
 * is drawn as checked on each refresh. While the list scrolls, the fixed header text follows the
 * group title nearest the top. Each time the dialog is shown, every zone's checked flag is reset
 * to initialChecked.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hikvision.hikconnect.axiom2.R

class CrossAreaSelectDialog(mContext: Context,private val entities: List<MultiItemEntity>,
                            internal val okSelect:(id:Int)->Unit): Dialog(mContext,R.style.ActionSheetDialogStyle){

    var titleView:TextView?=null
    private var recyclerView: RecyclerView?=null
    private var cancelView: TextView?=null
    private var adapter: ItemAdapter? = null
    private var channelNameView: TextView?=null
    /**
     * Written with the list index of the title currently shown in the header.
     */
    private var selectedPosition:Int=0
    private val context:Context=mContext
    /**
     * Pixel cap for the list height, replaced in onCreate before the layout manager is attached.
     */
    private var maxHeight=500f
    // -1默认没有关联防区
    private var selected=-1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cross_area_list_axiom2_component)
        recyclerView=findViewById(R.id.rv_list)
        cancelView=findViewById(R.id.tv_cancel)
        titleView=findViewById(R.id.tv_title)
        channelNameView=findViewById(R.id.tv_channel_name)

        findViewById<TextView>(R.id.tv_certain).setOnClickListener{
            // Passes the current selection as is, so -1 reaches the callback when no zone is
            // chosen.
            okSelect(selected)
            dismiss()
        }
        cancelView?.setOnClickListener{
            dismiss()
        }
        val wm = context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        // Caps the list at 70% of display height, e.g. 2000 px gives 1400 px.
        maxHeight=dm.heightPixels*0.7f
        recyclerView?.layoutManager = ActionSheetLayoutManager(context)
        adapter=ItemAdapter(entities)
        recyclerView?.adapter=adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager=this@CrossAreaSelectDialog.recyclerView?.layoutManager as LinearLayoutManager
                // On upward scroll, when the first fully visible row is a title other than row 0,
                // search backward for the nearest title above it. With titles at 0 and 5 and row 5
                // at the top, the header shows the title at 0.
                if(dy<0){
                    val firstVisibleItemPosition=layoutManager.findFirstCompletelyVisibleItemPosition()
                    val item=entities[firstVisibleItemPosition]
                    if(item.itemType==TitleInfo.TYPE&&firstVisibleItemPosition!=0){
                        var findInfo:MultiItemEntity?=null
                        val iterator:ListIterator<MultiItemEntity> =entities.listIterator(entities.size)
                        while (iterator.hasPrevious()){
                            val entity=iterator.previous()
                            if(entity.itemType==TitleInfo.TYPE&&entities.indexOf(entity)<firstVisibleItemPosition){
                                findInfo=entity
                                break
                            }
                        }
                        // If no earlier title exists, null is passed and the header stays
                        // unchanged.
                        updateTitle(findInfo)
                    }
                }
                else{
                    // Downward or zero scroll: if the first partly visible row is a title, the
                    // header switches to it.
                    val firstVisibleItemPosition=layoutManager.findFirstVisibleItemPosition()
                    val item=entities[firstVisibleItemPosition]
                    if(item.itemType==TitleInfo.TYPE){
                        updateTitle(item)
                    }
                }
            }
        })
        // Anchors the sheet at the bottom and stretches it to full width.
        window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        val attributes=window?.attributes
        attributes?.width=ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.x=0
        attributes?.y=0
        window?.attributes=attributes
        setOnShowListener {
            // Restoring initialChecked drops checked changes made during a previous showing.
            for (temp in entities){
                if(temp is ZoneInfo){
                    temp.checked=temp.initialChecked
                }
            }
            adapter?.notifyDataSetChanged()
        }
        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                when(view.id){
                    // Sets every zone in the title's group to the opposite of the title's current
                    // flag, then flips the title. For example, a title at false leaves it and its
                    // zones at true.
                    R.id.tv_select->{
                        val temp=entities[position] as TitleInfo
                        for(temp1 in entities){
                            if(temp1 is ZoneInfo){
                                if(temp1.groupId==temp.groupId){
                                    temp1.checked=!temp.checked
                                }
                            }
                        }
                        temp.checked=!temp.checked
                    }
                    R.id.select_cb->{
                        val temp=entities[position] as ZoneInfo
                        // Tapping the selected zone again clears the choice to -1; tapping another
                        // zone replaces it, e.g. selected 7 and tapping zone 3 gives 3.
                        setSelected(if (temp.zoneId==selected)-1 else temp.zoneId )
                    }
                }
                adapter?.notifyDataSetChanged()
            }

        })

    }

    /**
     * Callers pass only title rows or null. The index is stored and the header text is updated.
     */
    private fun updateTitle(titleItem: MultiItemEntity?) {
        if(titleItem!=null){
            val info=titleItem as TitleInfo
            selectedPosition=entities.indexOf(titleItem)
            channelNameView?.text=info.title
        }
    }

    /**
     * Public so a zone can be preselected; the refresh redraws every checkbox from the new id.
     */
    fun setSelected(id:Int){
        selected = id
        adapter?.notifyDataSetChanged()
    }

    inner class ActionSheetLayoutManager(context: Context):LinearLayoutManager(context){

        override fun setMeasuredDimension(childrenBounds: Rect?, wSpec: Int, hSpec: Int) {
            // AT_MOST lets the list shrink to fit its content but never grow past maxHeight.
            super.setMeasuredDimension(childrenBounds, wSpec, View.MeasureSpec.makeMeasureSpec(maxHeight.toInt(),View.MeasureSpec.AT_MOST))
        }
    }



    inner class ItemAdapter(data: List<MultiItemEntity>) :
            BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder>(data) {

        init {
            addItemType(TitleInfo.TYPE,R.layout.item_cross_area_img_list_title_dialog_axiom2_component)
            addItemType(ZoneInfo.TYPE,R.layout.item_cross_area_img_list_dialog_axiom2_component)
        }

        /**
         * Title rows show only the group name. Zone rows draw the checkbox from zoneId == selected
         * rather than from checked, which keeps at most one box checked.
         */
        override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
            if(item?.itemType==TitleInfo.TYPE){
                val titleInfo=item as TitleInfo
                helper.setText(R.id.tv_channel_name,titleInfo.title)
            }
            else if(item?.itemType==ZoneInfo.TYPE){
                val detectorZoneInfo=item as ZoneInfo
                helper.setImageResource(R.id.img_detector,detectorZoneInfo.imageRes)
                        .setText(R.id.tv_channel_name,detectorZoneInfo.name)
                        .setText(R.id.tv_channel_link,if (detectorZoneInfo.linked)R.string.defend_cross_zone_linked else R.string.not_link)
                        .setChecked(R.id.select_cb,detectorZoneInfo.zoneId==selected)
                        .addOnClickListener(R.id.select_cb)

            }
        }
    }


    /**
     * Marks the start of a group; zones share its groupId.
     */
    class TitleInfo(
            val groupId:Int,
            val title: String): MultiItemEntity {

        var checked:Boolean=false
        override fun getItemType(): Int {
            return TYPE
        }

        companion object {
            const val TYPE = 1
        }
    }

    /**
     * One selectable zone row; groupId links it to its TitleInfo.
     */
    class ZoneInfo(val groupId: Int,val zoneId:Int,val name:String,val imageRes:Int,
                   //是否有关联布撤防防区
                   val linked:Boolean):
            MultiItemEntity {

        var checked:Boolean=false//是否被选中
        /**
         * Copied into checked every time the dialog is shown.
         */
        var initialChecked:Boolean=false//是否初始被选中
        override fun getItemType(): Int {
            return TYPE
        }

        companion object {
            const val TYPE = 2
        }
    }


}
