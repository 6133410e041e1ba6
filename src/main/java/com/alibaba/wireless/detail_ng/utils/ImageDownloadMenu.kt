/*
 * Builds and shows an upward-opening popup menu, anchored to a view, for an image. The menu can
 * save the tapped image, save every image in a media list, and open a similar-items search page
 * for the current offer. Each entry is a MenuInfo that pairs an id and label with a click action.
 * Entries are collected in a fixed order (save-current, then batch, then find-same) and handed to
 * IOSMenu. Exposure events are logged through DetailUTHelper as entries are added, and click
 * events are logged when they fire.
 */
package com.alibaba.wireless.detail_ng.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View

import com.alibaba.wireless.detail_ng.context.DetailContextProvider
import com.alibaba.wireless.detail_ng.lightoff.widget.IOSMenu
import com.alibaba.wireless.detail_ng.other.IPastOfferDetailContext
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.widget.layout.MenuInfo

object ImageDownloadMenu {

	fun showDownloadMenu(
			context: Context?,
			view: View?,
			targetImgUrl: String?,
			mediaList: List<String>?,
			showFindSame: Boolean? = false
	) {
		// Lets callers get the batch-download entry enabled without passing the extra flag.
		showDownloadMenu(context, view, targetImgUrl, mediaList, showFindSame, true)
	}

	fun showDownloadMenu(
			context: Context?,
			view: View?,
			targetImgUrl: String?,
			mediaList: List<String>?,
			showFindSame: Boolean? = false,
			showBatchDownload: Boolean? = true
	) {
		// Nothing is shown when context, anchor or target URL is null, or when a list is given but
		// empty. A null mediaList is accepted and only hides the batch entry further down.
		if (context == null
				|| view == null
				|| targetImgUrl == null
				|| (mediaList != null && mediaList.isEmpty())
		) return

		val iosMenu = IOSMenu(context)
		// The single-image exposure is logged unconditionally because the save-current entry is
		// always added.
		DetailUTHelper.commitExposureEvent(
				view.context,
				"/1688.od_offerdetail.blackpic.download/one"
		)
		val downloadCurrMenu = MenuInfo(2000, -1, "保存当前图片") {
			DetailUTHelper.commitClickEvent(
					view.context,
					"/1688.od_offerdetail.blackpic.download/one"
			)

			// The target URL is wrapped in a one-element list because the download helper takes a
			// list.
			val downloadTargets = mutableListOf<String>()
			downloadTargets.add(targetImgUrl)
			DownloadUtil.downLoadPicWithPermission(context as Activity, downloadTargets)
		}
		val downloadAllMenu = MenuInfo(2001, -1, "" + mediaList?.size + "") {

			// Empty URLs are dropped before downloading, so ["a", "", "b"] downloads two images.
			val downloadTargets = mediaList?.filter { TextUtils.isEmpty(it).not() }

			DetailUTHelper.commitClickEvent(
					view.context,
					"/1688.od_offerdetail.blackpic.download/all"
			)
			DownloadUtil.downLoadPicWithPermission(context as Activity, downloadTargets)
		}

		// The target depends on the context type. DetailContextProvider reads offer id and spm
		// from its detailContext, and IPastOfferDetailContext reads them from its own properties.
		// Any other context makes the click do nothing. Only the first branch logs a click event.
		val sameMenu = MenuInfo(2002, -1, "", View.OnClickListener { _ ->
			if (context is DetailContextProvider) {
				val offerId = context.detailContext?.offerId
				val fullSpm = context.detailContext?.fullSpm
				val url =
						"http://search.m.1688.com/similar/index.htm?sceneName=pegasus_610742&showAnim=false" +
								"&pageLayoutType=staggered&reqType=SIMILARDESIGN&offerId=$offerId" +
								"$fullSpm"
				var newUrl =
						"http://search.m.1688.com/similar/index.htm?sceneName=pegasus_610742&showAnim=false" +
								"&pageLayoutType=staggered&reqType=SIMILARDESIGN&offerId=$offerId" +
								"$fullSpm"
				// The guard above rules out null but not an empty string. A non-empty image URL is
				// URI-encoded and appended as imageUrl, and an empty one leaves the base URL.
				newUrl = if (TextUtils.isEmpty(targetImgUrl)) url
				else {
					"$newUrl&imageUrl=${Uri.encode(targetImgUrl)}"
				}
				DetailUTHelper.commitClickEvent(
						view.context,
						"/1688.od_offerdetail.blackpic.similar"
				)
				// Navn resolves and opens the parsed search URI from the current context.
				Navn.from(context).to(Uri.parse(newUrl))
			}
			else if (context is IPastOfferDetailContext) {
				val offerId = context.currentOfferId
				val fullSpm = context.spm
				val url =
						"http://search.m.1688.com/similar/index.htm?sceneName=pegasus_610742&showAnim=false" +
								"&pageLayoutType=staggered&reqType=SIMILARDESIGN&offerId=$offerId" +
								"$fullSpm"
				var newUrl =
						"http://search.m.1688.com/similar/index.htm?sceneName=pegasus_610742&showAnim=false" +
								"&pageLayoutType=staggered&reqType=SIMILARDESIGN&offerId=$offerId" +
								"$fullSpm"
				newUrl = if (TextUtils.isEmpty(targetImgUrl)) url
				else {
					"$newUrl&imageUrl=${Uri.encode(targetImgUrl)}"
				}
				Navn.from(context).to(Uri.parse(newUrl))
			}
		})
		val menuList = arrayListOf<MenuInfo>()
		menuList.add(downloadCurrMenu)

		// The batch entry needs both the flag and a non-null list. Its exposure is logged only
		// when it is actually added, so exposure counts match visible entries.
		if (showBatchDownload == true && mediaList != null) {
			DetailUTHelper.commitExposureEvent(
					view.context,
					"/1688.od_offerdetail.blackpic.download/all"
			)
			menuList.add(downloadAllMenu)
		}

		if (showFindSame == true) {
			DetailUTHelper.commitExposureEvent(
					view.context,
					"/1688.od_offerdetail.blackpic.similar"
			)
			menuList.add(sameMenu)
		}

		// The menu shows entries in the order they were added to menuList.
		iosMenu.setMenus(menuList)
		iosMenu.showAsUpward(view)
	}
}
