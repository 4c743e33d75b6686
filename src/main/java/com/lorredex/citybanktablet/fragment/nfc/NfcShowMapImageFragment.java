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
import com.c.a.b.c_2;
import com.c.a.b.d_2;

import uk.co.senab.photoview.PhotoView;

public class NfcShowMapImageFragment extends l {

	private ProgressBar progressBar;
	private TextView statusText;

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nfc_show_map_image, container, false);
		if (d() instanceof BeforeLoginActivity)
			((BeforeLoginActivity) d()).updateForFragment("NfcShowMapImageFragment",
					a(R.string.showplace_map));

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar_nfc_show_map);
		statusText = (TextView) view.findViewById(R.id.textView_nfc_show_map);
		PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);

		c_2 options = new c_2.a_2().a(0).b(0).c(0).a(true).b(true).c(true)
				.a(Bitmap.Config.RGB_565).a();
		if (d_2.a().b()) {
			d_2.a().a(PreferenceManager.getDefaultSharedPreferences(c()).getString("CardMapUrl", "http://cardmap.example/uploads/image_10027.jpg"), photoView, options,
					new com.c.a.b.f.c() {
						@Override
						public void a(String imageUri, View view) {
							progressBar.setProgress(0);
							progressBar.setVisibility(View.VISIBLE);
							statusText.setVisibility(View.VISIBLE);
						}

						@Override
						public void a(String imageUri, View view, com.c.a.b.a.b failReason) {
							progressBar.setVisibility(View.GONE);
							statusText.setVisibility(View.VISIBLE);
							statusText.setText(NfcShowMapImageFragment.this.a(R.string.plz_try_again));
						}

						@Override
						public void a(String imageUri, View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
							statusText.setVisibility(View.GONE);
						}
					}, new com.c.a.b.f.b() {
						@Override
						public void a(String imageUri, View view, int current, int total) {
							progressBar.setProgress(Math.round(100.0f * current / total));
						}
					});
		}

		return view;
	}

}
