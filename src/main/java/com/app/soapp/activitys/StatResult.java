/*
 * Holds five type counts, and stat turns them into whole percentages: it skips the work when every
 * count is zero and gives type4 the remainder so the five sum to 100, so counts 1,1,1,0,0 give
 * 33,33,33,0,1.
 */
package com.app.soapp.activitys;

public class StatResult {
	public int type0Count;
	public int type1Count;
	public int type2Count;
	public int type3Count;
	public int type4Count;
	
	public int type0BFB;
	public int type1BFB;
	public int type2BFB;
	public int type3BFB;
	public int type4BFB;
		
	public int getAll()
	{
		int all = type0Count+type1Count+type2Count+type3Count+type4Count;
		return all;
	}
	public void stat()
	{
		int all = type0Count+type1Count+type2Count+type3Count+type4Count;
		if(all>0)
		{
			type0BFB=100*type0Count/all;
			type1BFB=100*type1Count/all;
			type2BFB=100*type2Count/all;
			type3BFB=100*type3Count/all;
			type4BFB=100-type0BFB-type1BFB-type2BFB-type3BFB;
		}
	}
}
