/*
 * Feeds a RecyclerView grid of album entries in which date headers span a full row and images fill
 * one cell each, with each image's download status drawn over its picture. The owner assigns
 * items. getItemViewType reads each AlbumItem's type, and both the span lookup and
 * onCreateViewHolder use it to choose a header or a content layout. onBindViewHolder loads the
 * picture with Glide. It then looks up a download task by the image's big-image path, or else asks
 * PlaybackDownloadService, to decide which overlays show. Taps go to the optional
 * OnImageItemClickListener.
 */
package com.hikvision.hikconnect.album

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.base.AlbumConstants
import com.hikvision.hikconnect.sdk.arouter.PlaybackDownloadService
import com.hikvision.hikconnect.sdk.filesmgt.Image
import com.hikvision.hikconnect.sdk.glide.GlideApp
import com.hikvision.hikconnect.sdk.localmgt.download.DownloadHelper
import com.hikvision.hikconnect.sdk.localmgt.download.TaskBean
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.widget.GifView
import com.hikvision.hikconnect.sdk.widget.RoundProgressBar

/**
 * When rv is given, init replaces its layout manager with gridLayoutManager, so the span rules
 * apply without extra setup by the caller.
 */
class AlbumV2Adapter(private val context: Context, rv: RecyclerView?, private val itemClickListener: OnImageItemClickListener?) :
		RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * Created once from the first parent's context and reused for every later holder.
	 */
	private var layoutInflater: LayoutInflater? = null
	/**
	 * Read directly by every adapter method. A caller that swaps the list must also notify the
	 * adapter itself.
	 */
	var items: List<AlbumItem> = ArrayList()
	/**
	 * Uses maxCount (3) columns. For example, a day header followed by four images lays out as one
	 * full-width header row, a row of three cells and a row of one.
	 */
	var gridLayoutManager: GridLayoutManager = GridLayoutManager(context, maxCount).apply {
		this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
			override fun getSpanSize(position: Int): Int {
				return if (getItemViewType(position) == AlbumItem.TYPE_SECTION) {
					this@apply.spanCount
				} else {
					1
				}
			}
		}
	}

	init {
		rv?.apply {
			layoutManager = gridLayoutManager
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		if (layoutInflater == null) {
			layoutInflater = LayoutInflater.from(parent.context)
		}
		return if (viewType == AlbumItem.TYPE_SECTION) {
			val itemView = layoutInflater!!.inflate(R.layout.album_section_item_layout, parent, false)
			SectionViewHolder(itemView)
		} else {
			ContentViewHolder(layoutInflater!!.inflate(R.layout.album_content_item_layout, parent, false))
		}
	}

	/**
	 * A position past the end yields 0. onCreateViewHolder treats 0 as a content item because only
	 * TYPE_SECTION picks the header layout.
	 */
	override fun getItemViewType(position: Int): Int {
		return if (items.size > position) {
			items[position].type
		} else {
			0
		}
	}

	override fun getItemCount(): Int {
		return items.size
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (getItemViewType(position) == AlbumItem.TYPE_SECTION) {
			val sectionHolder: SectionViewHolder = holder as SectionViewHolder
			// A section's data must be a String, or this cast throws ClassCastException.
			val day: String = items[position].data as String
			sectionHolder.dateView?.apply {
				text = sectionHolder.formatDate(day)
			}
		} else {
			// 类型 1、2 加载缩略图，其余加载大图
			val contentHolder = holder as ContentViewHolder
			val image = items[position].data as Image
			contentHolder.itemView.apply {
				GlideApp.with(this.context).load(if (image.type == 1 || image.type == 2) {
					image.thumbnailPath
				} else {
					image.bigImagePath
				}).placeholder(R.drawable.notify_bg).into(contentHolder.imageView)
			}
			contentHolder.imageView.setOnClickListener {
				// adapterPosition is read at tap time rather than bind time, so it follows later
				// moves. It is RecyclerView.NO_POSITION (-1) if the item has been removed.
				itemClickListener?.onItemClick(image, contentHolder.adapterPosition)
			}
			// 根据下载任务状态显示遮罩和进度
			val bean: TaskBean? = DownloadHelper.getInstance().findTaskByPath(image.bigImagePath)
			// With no queued task, a type-2 image shows the downloading GIF if the service reports
			// state 1, or the retry layout otherwise. The watermark shown here is overridden by
			// the final type-1 watermark rule after this branch.
			if (image.type == 2 && bean == null) {
				contentHolder.retryLayout.visibility = View.GONE
				contentHolder.progressLayout.visibility = View.GONE
				contentHolder.watermarkView.visibility = View.VISIBLE
				contentHolder.shadowView.visibility = View.VISIBLE
				if (ARouter.getInstance().navigation(PlaybackDownloadService::class.java)
						.getDownloadState(image) == 1
				) {
					contentHolder.downloadingGif.visibility = View.VISIBLE
					contentHolder.retryLayout.visibility = View.GONE
				} else {
					contentHolder.retryLayout.visibility = View.VISIBLE
					contentHolder.downloadingGif.visibility = View.GONE
				}
				// Holders are recycled, so listeners left by an earlier bind that had a task are
				// cleared here.
				contentHolder.retryLayout.setOnClickListener(null)
				contentHolder.progressLayout.setOnClickListener(null)
			} else if (bean != null) {
				contentHolder.downloadingGif.visibility = View.GONE
				when (bean.state) {
					// 下载中
					1 -> {
						contentHolder.shadowView.visibility = View.VISIBLE
						contentHolder.retryLayout.visibility = View.GONE
						contentHolder.progressLayout.visibility = View.VISIBLE
						// The percentage is downloaded bytes over file size. For example, 512 of
						// 2048 bytes gives 0.25 × 100 = 25. A file size of 0 gives 0, which avoids
						// a divide by zero.
						val percent: Int =
							if (bean.file.getFileSize() == 0L) 0 else (bean.downloadedBytes * 1.0f / bean.file.getFileSize()
								.toFloat() * 100.0f).toInt()
						contentHolder.progressBar.cricleColor = contentHolder.progressBar.resources.getColor(R.color.black_a70)
						contentHolder.progressBar.cricleProgressColor = contentHolder.progressBar.resources.getColor(R.color.white_a70)
						contentHolder.progressBar.progress = percent
						contentHolder.progressText.setText(R.string.dowloading)
						contentHolder.progressText.setTextColor(contentHolder.progressText.resources.getColor(R.color.white_a70))
					}
					// 下载完成
					3 -> {
						contentHolder.retryLayout.visibility = View.GONE
						contentHolder.progressLayout.visibility = View.GONE
						contentHolder.watermarkView.visibility = View.VISIBLE
						contentHolder.shadowView.visibility = View.GONE
					}
					// 等待下载
					5 -> {
						contentHolder.shadowView.visibility = View.VISIBLE
						contentHolder.retryLayout.visibility = View.GONE
						contentHolder.progressLayout.visibility = View.VISIBLE
						contentHolder.progressBar.visibility = View.VISIBLE
						contentHolder.progressText.setText(R.string.wait_to_download)
						contentHolder.progressBar.progress = 0
						contentHolder.progressBar.cricleColor = contentHolder.progressBar.resources.getColor(R.color.black_a70)
						contentHolder.progressBar.cricleProgressColor = contentHolder.progressBar.resources.getColor(R.color.white_a70)
						contentHolder.progressBar.invalidate()
						contentHolder.progressText.setTextColor(contentHolder.progressText.resources.getColor(R.color.white_a70))
					}
					// 下载失败
					else -> {
						contentHolder.shadowView.visibility = View.VISIBLE
						contentHolder.retryLayout.visibility = View.VISIBLE
						contentHolder.progressLayout.visibility = View.GONE
						contentHolder.progressText.setText(R.string.dowload_failed)
					}
				}
				// The listener receives the task captured when this holder was bound.
				contentHolder.retryLayout.setOnClickListener {
					if (itemClickListener != null) {
						itemClickListener.onDownloadClick(bean)
					}
				}
				contentHolder.progressLayout.setOnClickListener {
					if (itemClickListener != null) {
						contentHolder.adapterPosition
					}
				}
			} else {
				// With no task and a type other than 2, every download overlay is hidden.
				contentHolder.shadowView.visibility = View.GONE
				contentHolder.retryLayout.visibility = View.GONE
				contentHolder.progressLayout.visibility = View.GONE
				contentHolder.downloadingGif.visibility = View.GONE
			}
			contentHolder.watermarkView.visibility = if (image.type == 1) View.VISIBLE else View.GONE
			// isDownloadComplete acts as the selection flag, which
			// BugfixAlbumDatasProvider.selectAll and deselectAll set. INVISIBLE keeps the badge's
			// space in the layout.
			contentHolder.selectBgView.visibility = if (image.isDownloadComplete) View.VISIBLE else View.INVISIBLE
		}
	}

	/**
	 * Looks up each cell view once and sizes the cell root to a 16:9 tile. For instance, a screen
	 * width of 1080 and an AlbumConstants.maxCount of 3 give 360 × 202, because 360 × 0.5625 =
	 * 202.5 is truncated to 202.
	 */
	inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		private val gridItemRoot: RelativeLayout
		val imageView: ImageView
		val shadowView: View
		val downloadingGif: GifView
		val retryLayout: LinearLayout
		val progressLayout: LinearLayout
		val progressBar: RoundProgressBar
		val progressText: TextView
		val watermarkView: ImageView
		val selectBgView: ImageView

		init {
			gridItemRoot = itemView.findViewById(R.id.grid_item_root)
			imageView = itemView.findViewById(R.id.imageview1)
			shadowView = itemView.findViewById(R.id.shadow)
			downloadingGif = itemView.findViewById(R.id.downloading_gif)
			retryLayout = itemView.findViewById(R.id.retry_layout)
			progressLayout = itemView.findViewById(R.id.progress_layout)
			progressBar = itemView.findViewById(R.id.rp_downloadProgress)
			progressText = itemView.findViewById(R.id.tv_progress)
			watermarkView = itemView.findViewById(R.id.video_file_watermark1)
			selectBgView = itemView.findViewById(R.id.select_bg_iv)
			val width = LocalInfo.getInstance().width / AlbumConstants.maxCount
			gridItemRoot.layoutParams = RelativeLayout.LayoutParams(width, (width * 0.5625f).toInt())
		}
	}

	inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val dateView: TextView?

		init {
			dateView = itemView.findViewById(R.id.day)
		}

		/**
		 * Only an 8-character string is split 4-2-2 with dashes, so "12345678" becomes
		 * "1234-56-78". Any other length is returned unchanged.
		 */
		fun formatDate(day: String): String {
			return if (day.length != 8) {
				day
			} else day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6, 8)
		}
	}

	/**
	 * onItemClick reports a tap on a picture. onDownloadClick reports a tap on the retry layout of
	 * an image that has a download task.
	 */
	interface OnImageItemClickListener {
		fun onItemClick(image: Image, position: Int)
		fun onDownloadClick(task: TaskBean)
	}

	companion object {
		/**
		 * The grid's column count, which also sets the full-row span of section headers.
		 */
		const val maxCount = 3
	}
}
