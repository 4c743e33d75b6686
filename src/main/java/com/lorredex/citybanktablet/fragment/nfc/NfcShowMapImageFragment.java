/*
 * Shows a zoomable map image, loaded by Universal Image Loader into a PhotoView. The URL comes
 * from the "CardMapUrl" default shared preference, with a fixed fallback. The loading callbacks
 * drive a progress bar and a status text: both appear when loading starts, the bar tracks a
 * percentage, both hide on success, and on failure only the text stays, asking the user to try
 * again. Nothing loads unless the ImageLoader singleton is already initialised.
 */
package com.lorredex.citybanktablet.fragment.nfc;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

public class NfcShowMapImageFragment extends l {

	private ProgressBar progressBar;
	private TextView statusText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nfc_show_map_image, container, false);
		if (d() instanceof BeforeLoginActivity)
			((BeforeLoginActivity) d()).updateForFragment("NfcShowMapImageFragment",
					a(R.string.showplace_map));

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar_nfc_show_map);
		statusText = (TextView) view.findViewById(R.id.textView_nfc_show_map);
		PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);

		// Caching in memory and on disk lets the image reappear without downloading it again.
		// RGB_565 stores two bytes per pixel instead of four, which halves the bitmap's memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(0).showImageForEmptyUri(0)
				.showImageOnFail(0).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Without initialisation, no load starts and none of the callbacks below ever run.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("CardMapUrl", "http://cardmap.example/uploads/image_10027.jpg"), photoView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// The bar is reset to zero at each start, so a reload does not show
							// the previous percentage.
							progressBar.setProgress(0);
							progressBar.setVisibility(View.VISIBLE);
							statusText.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							progressBar.setVisibility(View.GONE);
							statusText.setVisibility(View.VISIBLE);
							statusText.setText(NfcShowMapImageFragment.this.a(R.string.plz_try_again));
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
							statusText.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
							// Progress is scaled to a percentage; for example, 250 of 1000 bytes
							// gives Math.round(25.0) = 25.
							progressBar.setProgress(Math.round(100.0f * current / total));
						}
					});
		}

		return view;
	}

}
