/*
 * Shows the result of an operation as rows of titles and descriptions passed in the arguments,
 * under the current date and a kind label, and lets the user go back or share a picture of it.
 * Before login it only updates a BeforeLoginActivity host's title. After login it offers a
 * HomeActivity host a save option when account numbers, names and an entity were all supplied.
 * populateItems formats each description by its title, turning bill type codes into names and
 * adding separators to amounts and card numbers. Sharing checks the storage permission, draws the
 * header and every row into one bitmap, writes it as a PNG under the external Pictures folder and
 * sends its file URI to a share chooser. A grant for request 103 retries the share.
 */
package com.lorredex.citybanktablet.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.a.l;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.LoginActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.helper.PersianCalendar;
import com.lorredex.citybanktablet.helper.ResultAdapter;
import com.lorredex.citybanktablet.helper.ResultItem;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResultFragment extends l {

	/**
	 * Set only when the arguments contain before_login. It decides which host is updated and where
	 * the back button leads.
	 */
	private boolean beforeLogin;
	private final ArrayList<ResultItem> resultItems = new ArrayList<>();
	private LinearLayout headerLayout;
	private ListView listView;
	private String topTitle = "";
	/**
	 * Parallel lists read by the same index in populateItems, so descriptions needs an entry for
	 * every title.
	 */
	private ArrayList<String > titles = new ArrayList<>(), descriptions = new ArrayList<>();
	private TransferDialogHelper dialogHelper;
	private String accountEntity = "";
	/**
	 * The accounts offered for saving: one from a single transfer's result, each new destination
	 * from a batch or continuous one.
	 */
	private ArrayList<String> accountNos = new ArrayList<>(), accountNames = new ArrayList<>();

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_result, container, false);

		dialogHelper = new TransferDialogHelper(getContext());

		if(getArguments() != null && !getArguments().isEmpty())
		{
			topTitle = getArguments().getString("top_title");
			// Accepts either form the callers send, through the accounts helper.
			accountNos = accounts(getArguments(), "accountNo");
			accountNames = accounts(getArguments(), "accountName");
			accountEntity = getArguments().getString("accountEntity");
			titles = getArguments().getStringArrayList("title");
			descriptions = getArguments().getStringArrayList("desc");

			if(getArguments().containsKey("before_login"))
				beforeLogin = getArguments().getBoolean("before_login");
		}

		if(beforeLogin)
		{
			if(d() instanceof BeforeLoginActivity)
				((BeforeLoginActivity) d()).updateForFragment("ResultFragment", topTitle);
		}
		else
		{
			// The save option appears only when account numbers, names and entity are all given
			// and non-empty. Otherwise only the title is updated.
			if(!accountNos.isEmpty() && !accountNames.isEmpty() && accountEntity != null && !accountNos.contains("") && !accountNames.contains("") &&
					!accountEntity.equals(""))
			{
				if(d() instanceof HomeActivity)
					((HomeActivity) d()).showSaveOption("ResultFragment", topTitle,
							accountNos, accountNames, accountEntity);
			}
			else
			{
				if(d() instanceof HomeActivity)
					((HomeActivity) d()).updateActionBar("ResultFragment", topTitle);
			}
		}

		populateItems();

		listView = (ListView) view.findViewById(R.id.listView_fragment_result);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		ResultAdapter resultAdapter = new ResultAdapter(getContext(), resultItems);
		listView.setAdapter(resultAdapter);

		Button backButton = (Button) view.findViewById(R.id.button_fragment_result);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Before login, starts LoginActivity with CLEAR_TOP, which drops any activities
				// above an existing LoginActivity. After login, it swaps in HomeFragment on the
				// back stack.
				if(beforeLogin)
				{
					Intent intent = new Intent(d(), LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else
				{
					d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
							.replace(R.id.frameLayout_activity_home_frame, new HomeFragment())
							.commit();
				}
			}
		});

		Button shareButton = (Button) view.findViewById(R.id.button_fragment_result_share);
		shareButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				shareResult();
			}
		});

		headerLayout = (LinearLayout) view.findViewById(R.id.linearLayout_fragment_result_header);

		TextView dateTextView = (TextView) view.findViewById(R.id.textView_fragment_result_date);
		// The date is taken when the view is created, not when the operation ran.
		dateTextView.setText(PersianCalendar.formatPersianDate(new Date(), true));

		TextView typeTextView = (TextView) view.findViewById(R.id.textView_fragment_result_kind);
		// The kind label is the title with the result string plus one space removed.
		typeTextView.setText(topTitle.replace(a(R.string.result) + " ", ""));

		return view;
	}

	/**
	 * The single results put an account as a String, the batch and continuous ones as a list of
	 * Strings; a missing key gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	private static ArrayList<String> accounts(Bundle args, String key)
	{
		ArrayList<String> accounts = new ArrayList<>();
		Object value = args.get(key);
		// For example, a String "1234" gives ["1234"], a list of two gives both, and a missing key
		// gives []. Any other non-null value is cast to a String list without checking its
		// elements.
		if(value instanceof String)
			accounts.add((String) value);
		else if(value != null)
			accounts.addAll((ArrayList<String>) value);
		return accounts;
	}

	private void shareResult()
	{
		// Runtime checks exist only from API 23; below that, the image is written directly. Code
		// 103 links the request to onRequestPermissionsResult.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				getContext().checkSelfPermission(
						Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
						PackageManager.PERMISSION_GRANTED)
		{
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
		}
		else
		{
			Bitmap bitmap = captureListView(headerLayout, listView);
			saveBitmap(bitmap);
		}
	}

	private void populateItems()
	{
		resultItems.clear();

		for(int i = 0; i < titles.size(); i++)
		{
			ResultItem resultItem = new ResultItem();
			resultItem.setTitle(titles.get(i));

			// Bill type codes 1 to 6 each have their own string, 9, 19 and 29 share bill7, and any
			// other number shows the unknown string.
			if(titles.get(i).equals(a(R.string.title_bill_type)))
			{
				int result = R.string.unknown;
				switch(Integer.parseInt(descriptions.get(i)))
				{
					case 1:
						result = R.string.bill1;
						break;
					case 2:
						result = R.string.bill2;
						break;
					case 3:
						result = R.string.bill3;
						break;
					case 4:
						result = R.string.bill4;
						break;
					case 5:
						result = R.string.bill5;
						break;
					case 6:
						result = R.string.bill6;
						break;
					case 9:
					case 19:
					case 29:
						result = R.string.bill7;
						break;
				}
				resultItem.setDesc(a(result));
			}
			else if(titles.get(i).equals(a(R.string.title_amount)) ||
					titles.get(i).equals(a(R.string.title_balance)) ||
					titles.get(i).equals(a(R.string.title_available)) ||
					titles.get(i).equals(a(R.string.title_amount_do)))
			{
				// Amount-like titles get the "," separator in groups of 3, followed by a space and
				// the rial string.
				resultItem.setDesc(StringUtil.insertSeparator(
						descriptions.get(i), ",", 3, 0).concat(" " + a(R.string.rial)));
			}
			else if(titles.get(i).equals(a(R.string.title_card_no)) ||
					titles.get(i).equals(a(R.string.title_from_card)) ||
					titles.get(i).equals(a(R.string.title_dst_card_no)))
			{
				// Card-number titles get "-" separators in groups of 4.
				resultItem.setDesc(StringUtil.insertSeparator(descriptions.get(i), "-", 4, 0));
			}
			else
				resultItem.setDesc(descriptions.get(i));

			resultItem.setId(i);
			resultItems.add(resultItem);
		}
	}

	// Draws the header followed by every list row into a single bitmap
	public static Bitmap captureListView(View header, ListView listView)
	{
		// Each row is inflated fresh through getView with no recycled view, so rows scrolled off
		// screen are captured too.
		ListAdapter adapter = listView.getAdapter();

		int itemsCount = adapter.getCount(), totalHeight = 0;
		List<Bitmap> bitmapList = new ArrayList<>();

		// Measured at the list's exact width with unbounded height, so the header takes its
		// natural height.
		header.measure(View.MeasureSpec.makeMeasureSpec(
				listView.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		header.setDrawingCacheEnabled(true);

		bitmapList.add(Bitmap.createBitmap(header.getDrawingCache(true)));
		totalHeight +=  header.getMeasuredHeight();

		for(int i = 0; i < itemsCount; i++)
		{
			View view = adapter.getView(i, null, listView);
			view.measure(View.MeasureSpec.makeMeasureSpec(
					listView.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

			view.setDrawingCacheEnabled(true);

			bitmapList.add(Bitmap.createBitmap(view.getDrawingCache(true)));
			totalHeight += view.getMeasuredHeight();
		}

		// The result is as wide as the list and as tall as the summed heights. For example, a 120
		// px header and three 80 px rows give 360 px.
		Bitmap bigBitmap = Bitmap.createBitmap(
				listView.getMeasuredWidth(), totalHeight, Bitmap.Config.ARGB_8888);

		Canvas bigCanvas = new Canvas(bigBitmap);

		int height = 0;

		Paint paint = new Paint();

		for(int i = 0; i < bitmapList.size(); i++)
		{
			Bitmap bmp = bitmapList.get(i);
			bigCanvas.drawBitmap(bmp, 0, height, paint);
			height += bmp.getHeight();
			// Each piece is recycled once it has been drawn onto the big canvas.
			bmp.recycle();
		}

		return bigBitmap;
	}

	private void saveBitmap(Bitmap bitmap)
	{
		// The current time in milliseconds names the file, so each share writes a new PNG.
		String strDate = String.valueOf(System.currentTimeMillis());
		String uri = Environment.getExternalStorageDirectory() + File.separator + "Pictures/";
		String imagePath = uri + strDate + ".png";

		File imageFile = new File(imagePath);

		FileOutputStream fileOutputStream;
		try
		{
			fileOutputStream = new FileOutputStream(imageFile);
			try
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
				fileOutputStream.flush();
			}
			finally
			{
				// Closing in finally releases the stream even when compress or flush throws.
				// Sharing runs only after the write succeeds, and an IOException is only logged.
				fileOutputStream.close();
			}
			shareImage(imagePath);
		}
		catch(IOException io)
		{
			Log.e("GREC", io.getMessage(), io);
		}
	}

	private void shareImage(String imagePath)
	{
		Intent share = new Intent(Intent.ACTION_SEND);
		share.putExtra(Intent.ACTION_ALL_APPS, new String[]{""});
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
		startActivity(Intent.createChooser(share, a(R.string.share)));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only request 103 is handled, and an empty result array does nothing. A denial shows the
		// helper's permission error.
		if(requestCode == 103 && grantResults.length > 0)
		{
			if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
				shareResult();
			else
				dialogHelper.showPermissionError();
		}
	}
}
