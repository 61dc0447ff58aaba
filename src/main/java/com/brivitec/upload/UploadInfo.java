/*
 * Sends user profiles and reading records to a fixed HTTPS server as JSON, and fetches a profile
 * back by phone number, each call through a new AsyncHttpClient. postUserInfo and putUserInfo
 * build the same ten-key profile body from a UserInfoModel, and postDataInfo builds its body from
 * a PostDataModel. Every request is asynchronous: each method returns before the reply, and the
 * POST and PUT callbacks only print the status code. getUserInfo stores the fetched profile in tm,
 * and putUserInfo takes its id from tm, so a successful fetch must finish before an update.
 */
package com.brivitec.upload;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.brivitec.data.model.UserInfoModel;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadInfo {
	private String tempid=null;
	/**
	 * Starts as an empty PostUserInfoModel and is replaced only when getUserInfo parses a complete
	 * 200 response.
	 */
	private PostUserInfoModel tm=new PostUserInfoModel();
	public void postUserInfo(Context context, UserInfoModel um) {
		String postUserInfo = "https://www.upload-server.example:8080/bpnsweb/userinfo/";
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", um.mId);
			jsonObj.put("username", um.mUserName);
			// The body carries empty strings for password and realname whatever um holds.
			jsonObj.put("password", "");
			jsonObj.put("realname", "");
			jsonObj.put("gender", um.mUserSex);
			jsonObj.put("age", um.mUserAge);
			jsonObj.put("height", um.mUserHigh);
			jsonObj.put("weight", um.mUserKg);
			jsonObj.put("phonenumber", um.mUserPhone);
			jsonObj.put("hospitaluid", um.mUserAddr);
			// The body is encoded as UTF-8 so non-ASCII names keep their characters; the content
			// type is passed separately to post.
			StringEntity stringEntity = new StringEntity(jsonObj.toString(),
					"utf-8");
			client.post(context, postUserInfo, stringEntity, "application/json",
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							// Only the code is printed; nothing is retried or reported back to the
							// caller.
							System.out.println(statusCode);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							System.out.println(statusCode);
						}
					});
		} catch (Exception e) {
			// Catches errors raised while building the body or entity, such as a JSONException
			// from put; a failed request arrives in onFailure instead.
			System.out.println(e);
		}
	}
	
	public void postDataInfo(Context context, PostDataModel pdm) {
		String postDataInfo = "https://www.upload-server.example:8080/bpnsweb/userdata/";
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", pdm.getId());
			jsonObj.put("phonenumber", pdm.getPhonenumber());
			jsonObj.put("mhighspo2", pdm.getMhighspo2());
			jsonObj.put("mminspo2", pdm.getMminspo2());
			jsonObj.put("mpulse", pdm.getMpulse());
			jsonObj.put("mmcpulse", "1");
			jsonObj.put("mpjspo2", "1");
			jsonObj.put("mdatetime", pdm.getMdatetime());
			StringEntity stringEntity = new StringEntity(jsonObj.toString(),
					"utf-8");
			client.post(context, postDataInfo, stringEntity, "application/json",
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							System.out.println(statusCode);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							System.out.println(statusCode);
						}
					});
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	public void getUserInfo(Context context, UserInfoModel um) {
		// The phone number is appended to the path as is.
		String getUserInfoUrl = "https://www.upload-server.example:8080/bpnsweb/userinfobyphone/"+um.mUserPhone;	
		AsyncHttpClient client = new AsyncHttpClient();
		// JsonHttpResponseHandler parses the reply, and a body that is a JSON object reaches the
		// JSONObject overload of onSuccess below.
		client.get(getUserInfoUrl, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			} 

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Only status 200 is handled; any other success code leaves tm as it was.
				if(statusCode==200){
					PostUserInfoModel tempUserInfoModel=new PostUserInfoModel();
					try {
						// getString throws JSONException for a missing key, and that throw skips
						// the assignment to tm, so tm changes only when all ten keys are present.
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
						// Set inside the callback, so putUserInfo sees the new id only if it runs
						// after this line.
						tm=tempUserInfoModel;
						System.out.println(tempUserInfoModel);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	public void putUserInfo(Context context, UserInfoModel um) {
		String putUserInfoUrl = "https://www.upload-server.example:8080/bpnsweb/userinfo/";
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			JSONObject jsonObj = new JSONObject();
			// The id comes from the last successful getUserInfo, not from um; before such a fetch
			// it is whatever a new PostUserInfoModel returns.
			jsonObj.put("id", tm.getId());
			jsonObj.put("username", um.mUserName);
			jsonObj.put("password", "");
			jsonObj.put("realname", "");
			jsonObj.put("gender", um.mUserSex);
			jsonObj.put("age", um.mUserAge);
			jsonObj.put("height", um.mUserHigh);
			jsonObj.put("weight", um.mUserKg);
			jsonObj.put("phonenumber", um.mUserPhone);
			jsonObj.put("hospitaluid", um.mUserAddr);
			StringEntity stringEntity = new StringEntity(jsonObj.toString(),
					"utf-8");
			// Sent as PUT to the same path that postUserInfo posts to, with the same body layout.
			client.put(context, putUserInfoUrl, stringEntity, "application/json",
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							System.out.println(statusCode);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							System.out.println(statusCode);
						}
					});
		} catch (Exception e) {
			System.out.println(e);
		}
	}
}
