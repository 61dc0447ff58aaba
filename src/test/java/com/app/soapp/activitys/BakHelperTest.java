package com.app.soapp.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brivitec.data.bll.UserInfoManager;
import com.brivitec.data.model.UserInfoModel;
import com.brivitec.data.sql.DBOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BakHelperTest {
	@Test
	public void restoreBringsBackUserDeletedAfterBackup() {
		Context ctx = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = DBOpenHelper.getSQLiteDatabase(ctx);
		UserInfoModel u = new UserInfoModel();
		u.mId = UserInfoManager.GetMaxID(db);
		u.mUserName = "张三";
		u.mUserCode = "u" + u.mId;
		UserInfoManager.insert(u, db);
		BakHelper.backupData(ctx);
		assertEquals("备份成功", ShadowToast.getTextOfLatestToast());

		UserInfoManager.deleteById(DBOpenHelper.getSQLiteDatabase(ctx), u.mId);
		assertNull(UserInfoManager.getByName(DBOpenHelper.getSQLiteDatabase(ctx), "张三"));
		BakHelper.restoreData(ctx);
		assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(UserInfoManager.getByName(DBOpenHelper.getSQLiteDatabase(ctx), "张三"));
	}
}
