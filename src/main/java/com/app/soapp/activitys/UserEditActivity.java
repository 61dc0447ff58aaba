/*
 * Creates a local user or edits an existing one, covering name, sex, age, height, weight, phone
 * and hospital. An id extra above 0 loads that user's values into the fields. Age, height and
 * weight are chosen in NumberSelectActivity, and onActivityResult matches the returned request
 * code. save checks the name, then either inserts and uploads a new user or updates the row and
 * syncs it to the server through getUserInfo and then putUserInfo, and finally returns id and name
 * with result code 1.
 */
package com.app.soapp.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.ebpapp.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.brivitec.common.HaloToast;
import com.brivitec.common.SysExitUtil;
import com.brivitec.data.bll.UserInfoManager;
import com.brivitec.data.model.UserInfoModel;
import com.brivitec.data.sql.DBOpenHelper;
import com.brivitec.upload.PostUserInfoModel;
import com.brivitec.upload.UploadInfo;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UserEditActivity extends BaseActivity {
	private PostUserInfoModel pm;
	Button btn_man,btn_wuman,txt_age,txt_high,txt_kg,txt_hospital,txt_phoneNumber;
	EditText txt_name;
	/**
	 * Comes from the launching intent's id extra. 0 or less means a new user; above 0 means
	 * editing that id.
	 */
	private int txt_id;
	//医院名称和手机号
	private String hospitalName = null;
	/**
	 * Both are filled from a loaded user or from the input dialogs. Saving is refused while
	 * phoneNumber is empty, and hospitalName is stored in mUserAddr.
	 */
	private String phoneNumber = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_main_user_edit);
		this.txt_name = (EditText)this.findViewById(R.id.txt_name);
		this.txt_high = (Button)this.findViewById(R.id.txt_high);
		this.txt_age = (Button)this.findViewById(R.id.txt_age);
		this.txt_kg = (Button)this.findViewById(R.id.txt_kg);
		this.btn_man = (Button)this.findViewById(R.id.rd_man);
		this.btn_wuman = (Button)this.findViewById(R.id.rd_wuman);
		//手机号和医院
		this.txt_phoneNumber = (Button)this.findViewById(R.id.txt_phonenumber);
		this.txt_hospital = (Button)this.findViewById(R.id.txt_hospital);
		
		
		this.txt_id = this.getIntent().getIntExtra("id", 0);
		// Shows the field defaults declared below (kg 60, high 170, age 40), which are already set
		// because field initializers run before onCreate.
		this.txt_age.setText(""+this.age);
		this.txt_high.setText(""+this.high);
		this.txt_kg.setText(""+this.kg);
		initSex(0);
		
		// When editing, the loaded values replace both the button text and the kg, high and age
		// fields, because save reads the fields and not the text.
		if(this.txt_id > 0){
		  SQLiteDatabase sdb = DBOpenHelper.getSQLiteDatabase(this);
		  UserInfoModel um = UserInfoManager.getByID(txt_id, sdb);
		  if(um != null){
			  this.txt_name.setText(um.mUserName);
			  this.txt_age.setText(""+um.mUserAge);
			  this.txt_high.setText(""+um.mUserHigh);
			  this.txt_kg.setText(""+um.mUserKg);
			  this.kg = um.mUserKg;
			  this.high = um.mUserHigh;
			  this.age = um.mUserAge;
			  //显示已保存的手机号和医院名称
              this.txt_phoneNumber.setText(um.mUserPhone);
              this.txt_hospital.setText(um.mUserAddr);
              
              this.phoneNumber = um.mUserPhone;
              this.hospitalName = um.mUserAddr;
			  
			  this.initSex(um.mUserSex);
		  }
		}
		SysExitUtil.activityList.add(this);
	}
	/**
	 * Stores sex in msex and swaps the two check drawables so exactly one shows checked. 1 selects
	 * the wuman button; any other value selects man.
	 */
	private void initSex(int sex){
		this.msex = sex;
		if(sex == 1){
			this.btn_wuman.setBackgroundResource(R.drawable.schecked);
			this.btn_man.setBackgroundResource(R.drawable.scheckno);
		}else{
			this.btn_wuman.setBackgroundResource(R.drawable.scheckno);
			this.btn_man.setBackgroundResource(R.drawable.schecked);
		}
	}

	private int msex = 0;
	/**
	 * Nothing in this class changes groupid, so every save writes group 0.
	 */
	private int groupid = 0;

	/**
	 * Empty names trigger the input-name dialog, and admin in any letter case is rejected with the
	 * user-exists message.
	 */
	private void save(){
		String name = this.txt_name.getText().toString();
		if(name != null && name.length() > 0 && !name.equals("")){
			if(name.toLowerCase().equals("admin")){
				HaloToast.showInfoDialog(UserEditActivity.this, this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.str_user_isexcit), null);
			}else{
				UserInfoModel um = null;
			    SQLiteDatabase sdb = DBOpenHelper.getSQLiteDatabase(this);
			    // For an edit the row is read again; if it no longer exists, um stays null and the
			    // insert branch runs with a new id.
			    if(txt_id > 0){
			      um = UserInfoManager.getByID(txt_id, sdb);
			    }
				if(um == null){
					  // A new user's name must not match any stored user.
					  UserInfoModel uu = UserInfoManager.getByName(DBOpenHelper.getSQLiteDatabase(this), name);
					  if(uu != null){
						  HaloToast.showInfoDialog(UserEditActivity.this, getResources().getString(R.string.app_name), this.getResources().getString(R.string.str_user_isexcit), null);
						  return;
					  }else{
						  um = new UserInfoModel();
						  // The id comes from GetMaxID and the user code is u followed by it, so
						  // id 7 gives u7.
						  um.mId = UserInfoManager.GetMaxID(sdb);
						  um.mUserName = name;
						  um.mUserSex = msex;
						  um.mUserKg = this.kg;
						  um.mUserHigh = this.high;
						  um.mUserAge = this.age;
						  um.mUserCode = "u"+um.mId;
						  um.mGroupID = this.groupid;
						  um.mUserPhone = this.phoneNumber;
						  um.mUserAddr = this.hospitalName;
						  
						  UserInfoManager.insert(um, sdb);
						  System.out.println("这个地方的输出"+um.mUserAddr+"----"+um.mUserPhone+um.mUserAge+"----"+um.mUserHigh);
						  UploadInfo uploadInfo =new UploadInfo();
							// Only new users are sent through postUserInfo; edits take the
							// getUserInfo path below.
							uploadInfo.postUserInfo(UserEditActivity.this, um);
					  }
				}else{
					  // Another row with the same name blocks the update, but a match on the
					  // user's own row is allowed.
					  UserInfoModel uu = UserInfoManager.getByName(DBOpenHelper.getSQLiteDatabase(this), name);
					  if(uu != null){
						if (uu.mId != um.mId) {
							HaloToast.showInfoDialog(UserEditActivity.this, getResources().getString(R.string.app_name), this.getResources().getString(R.string.str_user_isexcit), null);
							return;
						}
					  }					
					  um.mUserName = name;
					  um.mUserKg = this.kg;
					  um.mUserHigh = this.high;
					  um.mUserAge = this.age;
					  um.mGroupID = this.groupid;
					  um.mUserSex = msex;
					  um.mUserPhone = this.phoneNumber;
					  um.mUserAddr = this.hospitalName;
					  
					  UserInfoManager.update(um, sdb);
					  
					    //重新读取已更新的用户并同步到服务端
						UserInfoModel uui = UserInfoManager.getByID(um.mId, DBOpenHelper.getSQLiteDatabase(this));
						System.out.println("这个地方的输出"+uui.mUserAddr+"----"+uui.mUserPhone+uui.mUserAge+"----"+uui.mUserHigh);
						// The server sync runs asynchronously, so the toast, result and finish
						// below do not wait for it.
						getUserInfo(this,um);
						
				}
				Toast.makeText(this, getResources().getString(R.string.str_saveok), Toast.LENGTH_LONG).show();
				Intent it = new Intent();
				// Result code 1 returns the saved id and name to the caller.
				it.putExtra("id",um.mId);
				it.putExtra("name",name);
				this.setResult(1, it);
		        this.finish();
			}
		}else{
			HaloToast.showInfoDialog(UserEditActivity.this, this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.str_input_name), null);
		}
	}
	
	
	
	/**
	 * Requests the server record keyed by the user's phone number. On status 200 it copies the
	 * JSON fields, saves the server id under key data in the id preferences, and passes that id to
	 * putUserInfo. If any field is missing, a JSONException is printed and the PUT never runs; on
	 * failure only the superclass handler runs.
	 */
	public void getUserInfo(Context context,UserInfoModel um) {
		String getUserInfoUrl = "https://www.server.example:8080/bpnsweb/userinfobyphone/"+um.mUserPhone;
	    AsyncHttpClient client = new AsyncHttpClient();
		client.get(getUserInfoUrl, new JsonHttpResponseHandler(){

					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if(statusCode == 200){
							try {
								PostUserInfoModel tempUserInfoModel = new PostUserInfoModel();
								tempUserInfoModel.setId(response.getString("id"));
								tempUserInfoModel.setUsername(response.getString("username"));
								tempUserInfoModel.setPassword(response.getString("password"));
								tempUserInfoModel.setRealname(response.getString("realname"));
								tempUserInfoModel.setGender(response.getString("gender"));
								tempUserInfoModel.setAge(response.getString("age"));
								tempUserInfoModel.setHeight(response.getString("height"));
								tempUserInfoModel.setWeight(response.getString("weight"));
								tempUserInfoModel.setPhonenumber(response.getString("phonenumber"));
								tempUserInfoModel.setHospitaluid(response.getString("hospitaluid"));	
								// The preference is written through this activity rather than the
								// passed context, and commit completes before putUserInfo is
								// called.
								SharedPreferences sharedPreferences = getSharedPreferences("id",
										Context.MODE_PRIVATE);
								// 实例化SharedPreferences.Editor对象
								SharedPreferences.Editor editor = sharedPreferences.edit();
								// 用putString的方法保存数据
								editor.putString("data",tempUserInfoModel.getId());
								// 提交当前数据
								editor.commit();
								putUserInfo(context, um, tempUserInfoModel.getId());
							} catch (JSONException e) {
								e.printStackTrace();
							} 
						}
					}
		});
	}

	
	
	
	/**
	 * Builds a JSON body from the local user's fields plus the given server id and PUTs it as
	 * UTF-8 application/json to the userinfo path for that id. The handlers only print the status
	 * code, and an exception while building the request is printed and no request is sent.
	 */
	public void putUserInfo(Context context,UserInfoModel um,String id){
		String putUserInfoUrl = "https://www.server.example:8080/bpnsweb/userinfo/"+id;
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", id);
			jsonObj.put("username", um.mUserName);
			jsonObj.put("password", "");
			jsonObj.put("realname", "");
			jsonObj.put("gender", um.mUserSex);
			jsonObj.put("age", um.mUserAge);
			jsonObj.put("height", um.mUserHigh);
			jsonObj.put("weight", um.mUserKg);
			jsonObj.put("phonenumber", um.mUserPhone);
			jsonObj.put("hospitaluid", um.mUserAddr);
			StringEntity se = new StringEntity(jsonObj.toString(), "utf-8");
			client.put(context, putUserInfoUrl,se,"application/json", new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
							System.out.println(statusCode);
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers,byte[] response) {
							System.out.println(statusCode);
						}
				});
		} catch (Exception e1) {
			System.out.println(e1);
		}
	}
	
	

	
	
	public void btnClicked(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.finish();
			break;
		// btn_ok and btn_add behave the same: both need a phone number before save runs.
		case R.id.btn_ok:
			//保存本地，后台同时更新
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else {
				this.save();
			}
			break;
		case R.id.btn_add:
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else {
				this.save();
			}
			break;
		case R.id.rd_man:
			this.initSex(0);
			break;
		case R.id.rd_wuman:
			this.initSex(1);
			break;
		case R.id.txt_age:
			// The first argument becomes the request code that onActivityResult matches: 2 is age
			// (0 to 130), 3 is height (0 to 230) and 1 is weight (0 to 200).
			this.numberSelect(2, 0, 130, age, this.getResources().getString(R.string.str_age_unit));
			break;
		case R.id.txt_high:
			this.numberSelect(3, 0, 230, high, this.getResources().getString(R.string.str_high_unit));
			break;
		case R.id.txt_kg:
			this.numberSelect(1, 0, 200, kg, this.getResources().getString(R.string.str_kg_unit));
			break;
		case R.id.txt_phonenumber:
			// 弹对话框
            final EditText inputServer = new EditText(this);   
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this); 
            builder.setTitle("请输入手机号码").setIcon(android.R.drawable.ic_dialog_info) 
                .setView(inputServer) 
                .setPositiveButton("确定", new DialogInterface.OnClickListener() { 
                    
                    @Override 
                    public void onClick(DialogInterface dialog, int which)  { 
                    String phone = inputServer.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
						Toast.makeText(UserEditActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					} else {
						phoneNumber = phone;
						txt_phoneNumber.setText(phoneNumber);
					}
                    } 
                }); 
            builder.show();
			break;
		case R.id.txt_hospital:
			// 弹对话框
            final EditText inputServer1 = new EditText(this);   
            android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(this); 
            builder1.setTitle("请输入医院名称").setIcon(android.R.drawable.ic_dialog_info) 
                .setView(inputServer1) 
                .setPositiveButton("确定", new DialogInterface.OnClickListener() { 
                    
                    @Override 
                    public void onClick(DialogInterface dialog, int which)  { 
                    String hospital = inputServer1.getText().toString();
                    if (TextUtils.isEmpty(hospital)) {
						Toast.makeText(UserEditActivity.this, "医院名称不能为空", Toast.LENGTH_SHORT).show();
					} else {
						hospitalName = hospital;
						txt_hospital.setText(hospitalName);
					}                     	
                    } 
                });
            builder1.show();
			break;
		default:
			break;
		}
	}
	/**
	 * Request codes 1, 2 and 3 map to kg, age and high. The number extra is read with the current
	 * value as default, so a result without it keeps that value. Null data changes nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null){
	        if(1 == requestCode){
	        	this.kg = data.getIntExtra("number", this.kg);
	        	this.txt_kg.setText(""+this.kg);
	        	this.m_isInputKg = true;
	        	
	        }else if(2 == requestCode){
	        	this.age = data.getIntExtra("number", this.age);
	        	this.txt_age.setText(""+this.age);
	        	this.m_isInputAge = true;
	        }else if(3 == requestCode){
	        	this.high = data.getIntExtra("number", this.high);
	        	this.txt_high.setText(""+this.high);
	        	this.m_isInputHigh = true;
	        }
		}
	}
	/**
	 * These flags are set when a picker returns a value for the matching field.
	 */
	boolean m_isInputKg = false;
	boolean m_isInputAge = false;
	boolean m_isInputHigh = false;
    int kg = 60;
    int high = 170;
    int age = 40;
	/**
	 * Sends the range, current number, %02d format and unit label to NumberSelectActivity. The
	 * resultCode parameter is used as the request code.
	 */
	private void numberSelect(int resultCode,int start,int end,int number,String label) {
		Intent intent=new Intent(this,NumberSelectActivity.class); 
		intent.putExtra("end", end);
		intent.putExtra("format", "%02d");
		intent.putExtra("start",start);
		intent.putExtra("number",number);
		intent.putExtra("label", label);		 
		startActivityForResult(intent, resultCode);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity and returns false without passing the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
           this.finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
