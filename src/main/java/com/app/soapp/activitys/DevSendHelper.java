/*
 * Builds the byte frames sent to the device: each command builder packs its arguments into a
 * payload and passes it to getCmd with one of the command codes below. getCmd lays out header
 * 0x5A, total length, command, payload and a 16-bit CRC from getCrt over all preceding bytes, high
 * byte first. getAnthorCrt runs the same CRC but skips the input's last two bytes, and
 * getByteFromUByte maps 0..255 onto Java's signed byte. No state is kept, so calls need no order.
 */
package com.app.soapp.activitys;

public class DevSendHelper {
	/**
	 * Command codes; getCmd writes one into byte 2 of each frame.
	 */
	public static final byte cmd_connect = 0x10;
	public static final byte cmd_dev_close_connect = 0x1a;
	public static final byte cmd_set_devname = 0x13;
	public static final byte cmd_set_rtc_time = 0x12;
	public static final byte cmd_set_devid = 0x11;
	public static final byte cmd_set_devmax = 0x20;
	public static final byte cmd_set_open_baitian = 0x21;
	public static final byte cmd_set_open_baitian_time = 0x22;
	public static final byte cmd_set_open_wanshang = 0x23;
	public static final byte cmd_set_open_wanshang_time = 0x24;
	public static final byte cmd_get_devname = 0x30;
	public static final byte cmd_get_devid = 0x11;
	public static final byte cmd_get_dianliang = 0x31;
	public static final byte cmd_get_XiuDaiYa = 0x50;

	public static final byte cmd_get_recond = 0x14;
	public static final byte cmd_get_recond_info = 0x30;
	
	public static final byte cmd_dev_start = 0x40;
	public static final byte cmd_dev_stop = 0x41;	
	public static final byte cmd_dev_close = 0x42;	

	/**
	 * Codes above 0x7F need the cast and are negative in Java: 0xB1 is held as -79, the same bit
	 * pattern.
	 */
	public static final byte cmd_jiaozheng_real=(byte)0xB1;
	public static final byte cmd_jiaozheng_mmHg=(byte)0xB3;
	public static final byte cmd_jiaozheng_xiudaiya=(byte)0xB0;
	public static final byte cmd_jiaozheng_finish=(byte)0xD5;
	public static final byte cmd_jiaozheng_chenggong=(byte)0xB2;
	
	public static final byte cmd_set_finish=(byte)0x2A;
	public static final byte cmd_login_finish=(byte)0x3A;
	
	//把无符号转换为byte型
	public static byte getByteFromUByte(int bt) {
		// Gives the signed byte with the same low 8 bits: 250 (0xFA) becomes 250-256 = -6, while
		// 100 stays 100.
		byte bttemp;
		if (bt>127)
		{
			bttemp = (byte)(bt-256);
		}
		else
		{
			bttemp = (byte)bt;
		}
		return bttemp;
	}
	
	//计算校验和
	public static byte[] getCrt(byte[] data)
	{
		// Only indices 2 and 3 receive the CRC, high then low; indices 0 and 1 stay zero.
		byte[] temdata = new byte[4];
		char CL = 0x01;
		char CH = 0xA0;
		char SaveHi = 0;
		char SaveLo = 0;
		char Flag = 0;
		// With the 0xFFFF start and the polynomial 0xA001 held in CH:CL, this is a right-shifting
		// CRC-16 with no final XOR; an empty array yields 0xFF, 0xFF.
		char CRC16Lo = 0xFF;
		char CRC16Hi = 0xFF;
	    char index=0; 
	    for(index = 0;index < data.length;index++) 
	    { 
	         CRC16Lo = (char)(CRC16Lo ^ (data[index]&0xFF));                       
	         for (Flag = 0;Flag < 8;Flag++) 
	         {   
	              // The two halves act as one 16-bit register shifted right: the bit leaving the
	              // high half enters bit 7 of the low half, and when the bit leaving the low half
	              // was 1 the polynomial is XORed in. Masking the input byte with 0xFF above keeps
	              // a negative Java byte from sign-extending.
	              SaveHi = CRC16Hi;                  
	              SaveLo = CRC16Lo;
	              CRC16Hi /= 2;             //High byte
	              CRC16Lo /= 2;              //Low byte  
	              if ((SaveHi & 0x01) == 0x01) 
	            	  //High byte first bit,
	                  CRC16Lo |= 0x80;            //If high byte first bit is 1,then Low byte  
	                                            //set 1
	              if ((SaveLo & 0x01) == 0x01)   
	              {  //if Low byte's last bit is 1   
	                  CRC16Hi = (char)(CRC16Hi ^ CH);    //High byte XOR H
	                  CRC16Lo = (char)(CRC16Lo ^ CL);    //Low byte XOR L
	              }
	         }
	    } 
	    temdata[temdata.length-2] = getByteFromUByte(CRC16Hi&0xFF);
	    temdata[temdata.length-1] = getByteFromUByte(CRC16Lo&0xFF);
	    return temdata;
	}
	//计算校验和（不含末尾两个字节）
	public static byte[] getAnthorCrt(byte[] data)
	{
		byte[] temdata = new byte[4];
		char CL = 0x01;
		char CH = 0xA0;
		char SaveHi = 0;
		char SaveLo = 0;
		char Flag = 0;
		char CRC16Lo = 0xFF;
		char CRC16Hi = 0xFF;
	    char index=0; 
	    // Stops two bytes short of the end, so a whole frame whose last two bytes hold its CRC can
	    // be checked in place; inputs of two bytes or fewer give 0xFF, 0xFF.
	    for(index = 0;index < data.length-2;index++) 
	    { 
	         CRC16Lo = (char)(CRC16Lo ^ (data[index]&0xFF));                       
	         for (Flag = 0;Flag < 8;Flag++) 
	         {   
	              SaveHi = CRC16Hi;                  
	              SaveLo = CRC16Lo;
	              CRC16Hi /= 2;             //High byte
	              CRC16Lo /= 2;              //Low byte  
	              if ((SaveHi & 0x01) == 0x01) 
	            	  //High byte first bit,
	                  CRC16Lo |= 0x80;            //If high byte first bit is 1,then Low byte  
	                                            //set 1
	              if ((SaveLo & 0x01) == 0x01)   
	              {  //if Low byte's last bit is 1   
	                  CRC16Hi = (char)(CRC16Hi ^ CH);    //High byte XOR H
	                  CRC16Lo = (char)(CRC16Lo ^ CL);    //Low byte XOR L
	              }
	         }
	    } 
	    temdata[temdata.length-2] = getByteFromUByte(CRC16Hi&0xFF);
	    temdata[temdata.length-1] = getByteFromUByte(CRC16Lo&0xFF);
	    return temdata;
	}
	
	/**
	 * 功　　能：传递设备信息时 
	 * @param name
	 * @return
	 */
	public static byte[] setDevNameInfo(String name)
	{
		byte[] info = null;
		if (name != null)
		{
			// The name itself is not sent: its bytes in the platform default charset go through
			// getCrt, so the payload is 0, 0, CRC high, CRC low. A null name instead sends the raw
			// bytes of "dev".
			info = name.getBytes();
			info = getCrt(info);
			info[0] = 0;info[1] = 0;
			info = getCmd(cmd_set_devname,info);
		}
		else
		{
			info = "dev".getBytes();
			info = getCmd(cmd_set_devname,info);			
		}
		return info;
	}
	
	/**
	 * 设备ID传递
	 * @param id
	 * @return
	 */
	public static byte[] setDevIDInfo(String id){
		byte[] info = null;
	
		if (id != null)
		{
			// Same scheme as setDevNameInfo: an id is sent as 0, 0 and the CRC of its bytes, while
			// null sends the raw bytes of "1".
			info = id.getBytes();
			info = getCrt(info);
			info[0] = 0;info[1] = 0;
			info = getCmd(cmd_set_devid,info);
		}
		else
		{
			info = "1".getBytes();
			info = getCmd(cmd_set_devid,info);			
		}
		return info;
	}
	
	/**
	 * 功　　能：设置气压时
	 * @param max
	 * @return
	 */
	public static byte[] setMaxInfo(int max)
	{
		byte bts[] = new byte[2];
		// Big-endian 16-bit value: 300 gives 0x01, 0x2C; higher bits are dropped.
		bts[0] = (byte)((max>>8)&0xFF);
		bts[1] = (byte)((max)&0xFF);;
		return getCmd(cmd_set_devmax,bts);
	}
	//请求修带压
	public static byte[] getXiuDaiYaInfo()
	{
		return getCmd(cmd_get_XiuDaiYa,null);
	}
	/**
	 * 设置白天打开 
	 * @param open
	 * @return
	 */
	public static byte[] setOpenBaiTianInfo(boolean open)
	{
		byte bts[] = new byte[1];
		if (open)
		{
			bts[0] = 1;
		}
		else
		{
			bts[0] = 0;
		}
		return getCmd(cmd_set_open_baitian,bts);
	}
	
	/**
	 * 设置白天值班时间 
	 * @return
	 */
	public static byte[] setOpenBaiTianTimeInfo(int starthour,int end,int internel)
	{
		byte bts[] = new byte[6];
		// starthour and end are HHMM numbers split into hour and minute bytes, so 830 gives 8, 30
		// and 1730 gives 17, 30; internel follows as a big-endian 16-bit value.
		// setWanShangTianTimeInfo uses the same layout.
		bts[0] = (byte) ((starthour/100)&0xFF);
		bts[1] = (byte) ((starthour%100)&0xFF);
		bts[2] = (byte) ((end/100)&0xFF);
		bts[3] = (byte) ((end%100)&0xFF);
		bts[4] = (byte) ((internel>>8)&0xFF);;
		bts[5] = (byte) (internel&0xFF);;
		return getCmd(cmd_set_open_baitian_time,bts);
	}
	
	/**
	 * 设置晚上值班 
	 * @param open
	 * @return
	 */
	public static byte[] setOpenWanShangInfo(boolean open)
	{
		byte bts[] = new byte[1];
		if (open)
		{
			bts[0] = 1;
		}
		else
		{
			bts[0] = 0;
		}
		return getCmd(cmd_set_open_wanshang,bts);
	}
	
	/**
	 * 设置晚上值班时间 
	 * @return
	 */
	public static byte[] setWanShangTianTimeInfo(int starthour,int end,int internel){
		byte bts[] = new byte[6];
		bts[0] = (byte) ((starthour/100)&0xFF);
		bts[1] = (byte) ((starthour%100)&0xFF);
		bts[2] = (byte) ((end/100)&0xFF);
		bts[3] = (byte) ((end%100)&0xFF);
		bts[4] = (byte) ((internel>>8)&0xFF);;
		bts[5] = (byte) (internel&0xFF);;
		return getCmd(cmd_set_open_wanshang_time,bts);
	}
	
	/**
	 * 时间传递
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minite
	 * @return
	 */
	public static byte[] setRTCTimeInfo(int year,int month,int day,int hour,int minite){	
		//发送年，月，日，时，分   
		byte bts[] = new byte[5];
		// Every field keeps only its low 8 bits, so year must already fit 0..255 to arrive
		// unchanged.
		bts[0] = (byte) year;
		// A 0-based month 0 arrives as 1; getRecord sends its month unchanged.
		bts[1] = (byte) (month+1);
		bts[2] = (byte) day;
		bts[3] = (byte) hour;
		bts[4] = (byte) minite;
		return getCmd(cmd_set_rtc_time,bts);
	}
	
	public static byte[] getDevNameInfo()
	{
		return getCmd(cmd_get_devname,null);
	}
	
	public static byte[] getDevIDInfo()
	{
		return getCmd(cmd_get_devid,null);
	}
	
	/**
	 * 获取记录
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minite
	 * @return
	 */
	public static byte[] getRecord( int year,int month, int day,int hour,int minite)
	{
		byte bts[] = new byte[5];
		bts[0] = (byte) year;
		bts[1] = (byte) month;
		bts[2] = (byte) day;
		bts[3] = (byte) hour;
		bts[4] = (byte) minite;
		return getCmd(cmd_get_recond,bts);
	}
	
	public static byte[] getRecord()
	{
		byte bts[] = new byte[1];
		bts[0] = 0;
		return getCmd(cmd_get_recond,bts);
	}
	
	public static byte[] getRecordInfo()
	{
		return getCmd(cmd_get_recond_info,null);
	}
	//发送校准数据
	public static byte[] getJiaozhunInfo(byte[] bts)
	{
		return getCmd(cmd_jiaozheng_real,bts);
	}
	//发送校准成功
	public static byte[] getJiaozhunChenggongInfo()
	{
		return getCmd(cmd_jiaozheng_chenggong,null);		
	}
	//发送修带压
	public static byte[] getJiaozhunXiudaiyaInfo()
	{
		return getCmd(cmd_jiaozheng_xiudaiya,null);		
	}
	//发送校准完成
	public static byte[] getJiaozhunWanchengInfo()
	{
		return getCmd(cmd_jiaozheng_finish,null);		
	}
	
	//发送校准 0mmhg
	public static byte[] get0mmHgInfo()
	{
		byte[] info=new byte[1];
		return getCmd(cmd_jiaozheng_mmHg,info);		
	}
	//发送校准 250mmhg
	public static byte[] get250mmHgInfo()
	{
		byte[] info={getByteFromUByte(0xFA)};
		return getCmd(cmd_jiaozheng_mmHg,info);		
	}
	//发送获取电量命令
	public static byte[] getDianLiangInfo()
	{
		return getCmd(cmd_get_dianliang,null);		
	}
	
	public static byte[] getConnectInfo()
	{
		return getCmd(cmd_connect,null);
	}
	/**
	 * 开始测量 
	 * @return
	 */
	public static byte[] getStartInfo()
	{
		return getCmd(cmd_dev_start,null);
	}
	/**
	 * 停止测量 
	 * @return
	 */
	public static byte[] getStopInfo()
	{
		return getCmd(cmd_dev_stop,null);
	}

	public static byte[] getCloseConnectInfo()
	{
		return getCmd(cmd_dev_close_connect,null);
	}
	public static byte[] getCloseInfo()
	{
		return getCmd(cmd_dev_close,null);
	}
	//客户端登录结束
	public static byte[] getGetLonginFinishInfo()
	{
		return getCmd(cmd_login_finish,null);
	}
	//设置结束
	public static byte[] getSetFinishInfo()
	{
		return getCmd(cmd_set_finish,null);
	}
	/**
	 * 组合一条命令
	 * @param cmd
	 * @param args
	 * @return
	 */
	public static byte[] getCmd(byte cmd,byte[] args)
	{
		// Five fixed bytes (header, length, command, two CRC bytes) plus the payload. As a byte
		// this stays positive only up to a 122-byte payload; at 123 it becomes -128 and the
		// allocation below throws NegativeArraySizeException.
		byte blen =5;
		
		if (args!=null)
		{
			int len = args.length;
			blen = (byte)(5+len);
		}
		byte[] data = new byte[blen];
		// A command with no payload, such as getConnectInfo, yields 0x5A, 0x05, 0x10 followed by
		// the CRC of those three bytes.
		data[0] = (byte)0x5A;
		data[1] = blen;
		data[2] = cmd;
		if (args!=null)
		{		
			System.arraycopy(args,0, data, 3, args.length);
		}
		byte[] tdata = new byte[blen-2];
		System.arraycopy(data, 0,tdata,0,data.length-2);
		byte[] crt = getCrt(tdata);
		// getCrt returns the high byte at index 2, so it precedes the low byte in the frame.
		data[data.length-2] = crt[2];
		data[data.length-1] = crt[3];
		return data;
	}
	
}//end class
