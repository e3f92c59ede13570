/*
 * Shows the current person's profile and a grid of nine measurement types, then routes a tapped
 * type to data entry or to a device. onCreate reads the customer id, initView builds the grid list
 * from parallel image and label arrays, and initData binds the grid, the buttons and the profile
 * text from PreferenceUtils. initData must run second because it uses the views and the list that
 * initView fills. Most positions open DeviceFeedbackActivity with a label extra. Weight first
 * needs a stored height, and ECG hands a JSON profile to an external app, offering to install a
 * bundled APK when no app handles it.
 */
package com.zalsanor.healthapp;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solrevik.patient.R;
import com.itouch.bluetoothsdk.util.BlueToothHelper;
import com.zalsanor.healthapp.adapter.AddDeviceGridViewAdapter;
import com.zalsanor.healthapp.javabean.InstitBean;
import com.zalsanor.healthapp.utils.BitmapBase;
import com.zalsanor.healthapp.utils.MyDialog;
import com.zalsanor.healthapp.utils.PreferenceUtils;
import com.zalsanor.healthapp.view.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;

public class AddDeviceActivity extends Activity {
	private ImageView _iv_add_device_back, e_change_person;
	
	private CircleImageView _iv_head_img;// 头像
	private TextView _iv_head_tv;// 无头像时显示名字

	private TextView _tv_person_name, _tv_person_gender, _tv_person_age, _tv_person_address, _tv_person_phoneNum;
	private GridView _gv_device;
	
	private BluetoothAdapter mBluetoothAdapter;
	private Context context;
	private int[] images;
	private String[] strs;
	/**
	 * Read once in onCreate; it is sent as the ClientId extra and also prefixes the per-person
	 * height key.
	 */
	private String ClientId;// 当前用户id
	/**
	 * Grid rows, in the same order as the positions that showActivity switches on.
	 */
	private ArrayList<DeviceImageName> deviceImageNamesList;
	
	private BlueToothHelper blueToothHelper;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_activity_add_device2);
		context = this;
		ClientId = PreferenceUtils.getPrefString(context,"Customer_ID", "");

		initView();
		initData();
	}

	private void initView() {
		_iv_add_device_back = (ImageView) findViewById(R.id._iv_add_device_back);// 返回按钮
		e_change_person = (ImageView) findViewById(R.id.e_change_person);
		_tv_person_name = (TextView) findViewById(R.id._tv_person_name);
		_tv_person_gender = (TextView) findViewById(R.id._tv_person_gender);
		_tv_person_age = (TextView) findViewById(R.id._tv_person_age);
		_tv_person_address = (TextView) findViewById(R.id._tv_person_address);
		_tv_person_phoneNum = (TextView) findViewById(R.id._tv_person_phoneNum);
		_gv_device = (GridView) findViewById(R.id._gv_device);
		
		images = new int[] {R.drawable.e_0xueya, R.drawable.e_1tizhong, R.drawable.e_2xindian, R.drawable.e_3xuetang,
				R.drawable.e_4xueniaosuan, R.drawable.e_5tiwen, R.drawable.e_6xueyang,
				R.drawable.e_7xuezhi, R.drawable.e_8taixinyi };
		strs = new String[] {"血压", "体重", "心电", "血糖", "血尿酸", "体温", "血氧", "血脂", "胎心仪" };

		_iv_head_img = (CircleImageView) findViewById(R.id._iv_head_img);

		deviceImageNamesList = new ArrayList<DeviceImageName>();

		// images and strs are parallel arrays; the loop indexes strs by the length of images, so
		// both must keep the same nine entries in the order the showActivity cases expect.
		for (int i = 0; i < images.length; i++) {
			DeviceImageName deviceName = new DeviceImageName();
			deviceName.setImageViewDra(images[i]);
			deviceName.setDeivceName(strs[i]);
			deviceImageNamesList.add(deviceName);
		}

	}

	private void initData() {
		AddDeviceGridViewAdapter myGrideViewAdapter = new AddDeviceGridViewAdapter(context, deviceImageNamesList);
		_gv_device.setAdapter(myGrideViewAdapter);

		_gv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showActivity(position);
			}
		});

		_iv_add_device_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 点击切换人员
		e_change_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonListActivity.class);
				startActivity(intent);
				// The activity finishes after starting the person list, so returning from that
				// list does not come back to this screen.
				finish();
			}
		});

		_tv_person_name.setText(PreferenceUtils.getPrefString(this, "Customer_Name", "姓名不详"));// 人员姓名
		String sex = PreferenceUtils.getPrefString(this, "Gender", "未获取到");// 人员性别
		// Only "2" shows female; any other value, including the default when no gender is stored,
		// shows male.
		if ("2".equals(sex)) {
			_tv_person_gender.setText("女");
		} else {
			_tv_person_gender.setText("男");
		}
		String year = PreferenceUtils.getPrefString(this, "Birth", "未获取到");// 人员年龄
		// The default "未获取到" has no "-", so without a stored birth date the age text keeps its
		// layout value.
		if (year.contains("-")) {
			String string = year.split("-")[0];// 获取年
			int nowyear = Calendar.getInstance().get(Calendar.YEAR);
			// Only the year part is subtracted, so a birthday later in the current year is ignored
			// and the result can be one above the true age.
			int age = nowyear - Integer.parseInt(string);
			_tv_person_age.setText(age + "");
		}
		_tv_person_address.setText(PreferenceUtils.getPrefString(this, "Address", "住址不详"));// 人员住址
		_tv_person_phoneNum.setText(PreferenceUtils.getPrefString(this, "Phone_Number", "手机号码不详"));// 人员电话号码

		// 头像设置
		/**
		 * 得到最近一次保存在首选项中的一张图片的绝对路径
		 */
		String headimage = PreferenceUtils.getPrefString(context, "headimage", "");

		// Three cases: a stored base64 image is decoded, otherwise a stored path is loaded,
		// otherwise a coloured circle is drawn with text taken from the name.
		if (!headimage.equals("")) {
			String headimage64 = PreferenceUtils.getPrefString(context, "headimage64", "");
			if (!headimage64.equals("")) {

				// Base64 decoding runs on a worker thread; only setting the bitmap is posted back,
				// because views may only be touched on the UI thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						final Bitmap bitmap = BitmapBase.base64ToBitmap(headimage64);

						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								_iv_head_img.setImageBitmap(bitmap);
							}
						});
					}
				}).start();
			} else {
				_iv_head_img.setImageBitmapString(headimage, this);
			}

		} else {
			_iv_head_tv = (TextView) ((Activity) context).findViewById(R.id._iv_head_tv);
			_iv_head_img.setBackgroundResource(R.drawable.e_shape);
			GradientDrawable drawable = (GradientDrawable) _iv_head_img.getBackground();
			// The label drops the name's first character; the colour below uses this text with one
			// more leading character dropped when it is longer than one.
			String name = PreferenceUtils.getPrefString(context, "Customer_Name", "姓名不详").substring(1);
			_iv_head_tv.setVisibility(View.VISIBLE);
			_iv_head_tv.setText(name);
			String color = "";
			if (name.length() > 1) {
				name = name.substring(1);
			}

			// 由名字UTF-8编码的末三个字节得到背景颜色
			for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
				color += String.format("%02x", b);
			}
			// This keeps the last six hex digits and pads with zeros on the left. For example, "C"
			// gives "43", and "00000043".substring(2) yields "000043". A common CJK character is
			// three UTF-8 bytes long and fills all six digits.
			color = ("000000" + color).substring(color.length());

			drawable.setColor(Color.parseColor("#" + color));
		}

	}

	/**
	 * index is the grid position, in strs order; each case except ECG sends the same label as the
	 * 设备名 extra.
	 */
	private void showActivity(int index) {
		Intent intent = new Intent(context, DeviceFeedbackActivity.class);
		intent.putExtra("ClientId", ClientId);

		switch (index) {
		case 0:
			intent.putExtra("设备名", "血压");
			startActivity(intent);
			break;

		case 1:
			// Height is stored per person under ClientId plus 身高. Without it, dialogshow(1) asks
			// for the height, and the weight screen then opens from that dialog.
			String height = PreferenceUtils.getPrefString(context, ClientId + "身高", "");
			if (!height.isEmpty()) {
				intent.putExtra("设备名", "体重");
				startActivity(intent);
			} else {
				dialogshow(1);
			}
			break;
		case 2:
			//心电
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// getDefaultAdapter returns null on hardware without Bluetooth; beyond this check the
			// adapter is not used.
			if (mBluetoothAdapter == null) {
				Toast.makeText(context, "当前手机不支持蓝牙模块！请手动添加数据。", Toast.LENGTH_SHORT).show();
			} else {
				// KITKAT is Android 4.4, matching the toast below.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 判断系统版本
					InstitBean bean = new InstitBean();
					bean.setMechanismNumber("YOUR_MECHANISM_NUMBER");// 机构编号
					bean.setMechanismPassword(
							"YOUR_MECHANISM_PASSWORD");// 机构密码
					bean.setUrlSchemes("DeviceFeedbackXindianActivity://host?");// 回调地址
					
					// The age is read back from the text view; without a birth year initData left
					// it empty, and 0 is sent.
					String age = _tv_person_age.getText().toString();
					bean.setUserAge(age.isEmpty() ? 0 : Integer.valueOf(age));// 用户年龄
					bean.setUserID(PreferenceUtils.getPrefString(this, "Phone_Number", "手机号码不详"));// 用户手机号码
					bean.setUserName(PreferenceUtils.getPrefString(this, "Customer_Name", "姓名不详"));// 用户姓名
					String sex = PreferenceUtils.getPrefString(this, "Gender", "未获取到");// 用户性别
					// This is the same "2" test as the gender label; the bean encodes female as 1
					// and anything else as 0.
					if ("2".equals(sex)) {
						bean.setUserSex(1);
					} else {
						bean.setUserSex(0);
					}
					
					bean.setIsAnalysis(1);
					try {
						Intent ecgIntent = new Intent();
						Gson gson = new Gson();
						
						// Gson serialises the whole bean and appends it to a custom-scheme URI;
						// the implicit intent reaches whichever installed app registers that
						// scheme.
						Uri uri = Uri.parse(
								"ECGMonitorForOrganization://myheart365?information=" + gson.toJson(bean));			
						ecgIntent.setData(uri);
						context.startActivity(ecgIntent);
					} catch (Exception e) {
						// Only ActivityNotFoundException, which means no app handles the scheme,
						// leads to the install offer; other exceptions are dropped.
						if(e.getClass().toString().equals("class android.content.ActivityNotFoundException")){
							System.out.println("无插件");
							dialogshow(2);	
						}
						
						
					}
					
				} else {
					Toast.makeText(context, "当前系统不支持设备传输数据，请手动添加数据，或更换android版本4.4及以上版本型号手机！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 3:
			intent.putExtra("设备名", "血糖");
			startActivity(intent);
			break;
		case 4:
			intent.putExtra("设备名", "血尿酸");
			startActivity(intent);
			break;
		case 5:
			intent.putExtra("设备名", "体温");
			startActivity(intent);
			break;
		case 6:
			intent.putExtra("设备名", "血氧");
			startActivity(intent);
			break;
		case 7:
			intent.putExtra("设备名", "血脂");
			startActivity(intent);
			break;
		case 8:
			intent.putExtra("设备名", "胎心仪");
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * Copies an asset to path in chunks of up to 1024 bytes, and the loop stops when read returns
	 * 0 or -1. It returns true after both streams are closed, or false after printing an
	 * IOException.
	 */
	public boolean copyApkFromAssets(Context context, String fileName, String path) {
		try {
			InputStream is = context.getAssets().open(fileName);
			File file = new File(path);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			fos.close();
			is.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Type 1 asks for a height in an editable field, and type 2 asks whether to install the ECG
	 * plugin. One positive handler branches on type, and "否" only dismisses.
	 */
	private void dialogshow(final int type) {

		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setTitle("提示");
		if (type == 1) {
			builder.setIseditmessage(true);
		}
		if (type == 2) {
			builder.setIseditmessage(false);
			builder.setMessage("心电检测需要安装插件，是否安装？");
		}

		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (type == 1) {
					// The entered text becomes this person's stored height, so later weight taps
					// skip the dialog.
					PreferenceUtils.setPrefString(context, ClientId + "身高", builder.getEditmessage().toString());
					Intent intent = new Intent(context, DeviceFeedbackActivity.class);
					intent.putExtra("设备名", "体重");
					intent.putExtra("ClientId", ClientId);
					startActivity(intent);
				}
				if (type == 2) {
					File apkFile = new File(context.getFilesDir(), "xindian.apk");
					if (copyApkFromAssets(context, "xindian.apk", apkFile.getAbsolutePath())) {
						// The copy sits in private storage, so it is made readable by everyone so
						// that the package installer, a separate app, can open it through the file
						// URI.
						apkFile.setReadable(true, false);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.fromFile(apkFile),
								"application/vnd.android.package-archive");
						context.startActivity(intent);
					}

				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * A holder that pairs a drawable id with a label for one grid cell; as a non-static inner
	 * class, each instance keeps a reference to the activity.
	 */
	public class DeviceImageName {
		private int imageViewDra;
		private String deivceName;

		public int getImageViewDra() {
			return imageViewDra;
		}

		public void setImageViewDra(int imageViewDra) {
			this.imageViewDra = imageViewDra;
		}

		public String getDeivceName() {
			return deivceName;
		}

		public void setDeivceName(String deivceName) {
			this.deivceName = deivceName;
		}

	}

}
