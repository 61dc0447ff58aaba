package com.brivitec.config;

public class UrlConfig {
	//服务器url
	public static String BaseUrl = "https://10.11.102.99:789/";
	
	//上传照片
	public static final String mUpPicUrl=BaseUrl+"UpCamaraPicData.aspx";//up pic
	
	//软件升级
	public static String updateUrl=BaseUrl+"Update.aspx";//up update
	
	//用户登录
	public static String userLoginUrl = BaseUrl+"user_login.aspx";//up login
	
	//取用户信息
	public static String userInfoUrl = BaseUrl+"user_info.aspx";//up Get UserInfo
	
	//用户注册
	public static String userRegistUrl = BaseUrl+"user_regist.aspx";//up regist
	
	//用户信息修改
	public static String userModifyUrl = BaseUrl+"user_modify.aspx";//up user Info
	
	//用户修改密码
	public static String userModifyPwdUrl = BaseUrl+"user_modifypwd.aspx";//up user Pwd
	
	//取动态列表
	public static String actionGetListUrl = BaseUrl+"getAction.aspx";//up action
	
	//动态添加
	public static String actionAddUrl = BaseUrl+"AddAction.aspx";//up action
	
	//取医院列表
	public static String hosGetListUrl = BaseUrl+"Searchhospital.aspx";//up get hospital
	//取医院信息
	public static String hosGetInfoUrl = BaseUrl+"GetHospitalInfo.aspx";//get hospital info
	
	//取药店列表
	public static String shopGetListUrl = BaseUrl+"SearchDrugStore.aspx";//up get shop
	//取药店信息
	public static String shopGetInfoUrl = BaseUrl+"GetDrugStoreInfo.aspx";//get shop info
	
	//获取预约列表
	public static String reserverGetListUrl = BaseUrl+"GetReserveList.aspx";//get reserver list
	//添加预约
	public static String reserverAddInfoUrl = BaseUrl+"AddReserve.aspx";//up add reserver info
	
	//问题键入提交
	public static String questionAddInfoUrl = BaseUrl+"Question.aspx";//up sava question

	//问题列表
	public static String questionGetListUrl = BaseUrl+"GetQASessionList.aspx";//up Get QASession

	//再次提问
	public static String questionAppendInfoUrl = BaseUrl+"AppendQuestion.aspx";//up append question

	//已存问题列表
	public static String questionGetSessionListUrl = BaseUrl+"GetQAList.aspx";//up get qalist
	
	//医生列表
	public static String doctorGetListUrl = BaseUrl+"GetDoctorList.aspx";//up get doctor list
	
	//孕程表
	public static String GetPlanListUrl = BaseUrl+"GetPlanList.aspx";//up get plan list
	
	//血氧提交
	public static String UpOxygenUrl = BaseUrl+"UpOxygen.aspx";//up add UpOxygen info
	
	//血压提交
	public static String UpXueYaUrl = BaseUrl+"UpPressure.aspx";//up add UpXueYa info
	
	//血糖提交
	public static String UpXueTangUrl = BaseUrl+"UpSugar.aspx";//up add UpXueTang info
	
	//报告单列表
	public static String reportGetListUrl = BaseUrl+"GetReportList.aspx";//up get report list
	
	//获取关注医生列表
	public static String focusedDoctorGetListUrl = BaseUrl+"GetFocusedDoctorList.aspx";//up get focused doctor list

	//取体温列表
	public static String getTemperatureListUrl = BaseUrl +"GetTemperatureList.aspx";// up get zhiwenlist
	
	//上传日常体温数据
	public static String upTemperatureUrl = BaseUrl +"UpTemperature.aspx";// up zhiwen data
	
	//取常用医生和专业
	public static String getCommonDoctorAndMajor = BaseUrl+"GetCommonDoctorAndMajor.aspx";//up get common doctor

	//经期提交
	public static String upMenses = BaseUrl+"UpMenses.aspx";//up Menses

	//经期预测
	public static String userMensesForecastUrl = BaseUrl+"MensesForecast.aspx";//up user Menses Forecast

	//取百科类型(门类)
	public static String getBaiKeClassList = BaseUrl+"GetBaiKeClassList.aspx";//up get baike class list

	//取百科子类
	public static String getBaiKeTypeList = BaseUrl+"GetBaiKeTypeList.aspx";//up get baike type list

	//取百科文章
	public static String getBaiKeInfoList = BaseUrl+"GetBaiKeInfoList.aspx";//up get baike info list
}
