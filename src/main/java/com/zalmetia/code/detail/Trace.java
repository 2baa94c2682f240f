/*
 * Formats the trace items as key：value pairs joined by full-width semicolons, with none after the
 * last pair; null traces give an empty string.
 */
package com.zalmetia.code.detail;

import android.content.Context;

import java.util.List;

public class Trace {

	public List<TraceItem> traces;
	
	public String toString(Context context){
		String result = "";
		if(traces != null){
			for(int i = 0;i < traces.size();i++){
				if(i == traces.size()-1){
					result += traces.get(i).key + "：" + traces.get(i).value;
				}else{
					result += traces.get(i).key + "：" + traces.get(i).value + "；";
				}
			}
		}
		return result;
	}
}
