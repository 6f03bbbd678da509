/*
 * Stateless static helpers for input checks, fastjson conversion, number parsing, stack-trace text
 * and date formatting. The conversion methods share one pattern: they catch any exception, log a
 * warning tagged with the caller's logIndex (mostly with text from getStackTrace), and return null
 * or 0 instead of throwing. Callers must therefore check for null, or accept 0, rather than catch.
 */
package com.ralvalor.mx.mxs.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utils {	
	
	private static Logger m_logger = LoggerFactory.getLogger(Utils.class);
	
	private static final int MIN_PORT = 1024;
	private static final int MAX_PORT = 65535;
	
	/**
	 * Null and "" return false, but " " returns true, because whitespace is not trimmed.
	 */
	public static boolean checkString(String param) {		
		if(param == null || param.length() <= 0){
			return false;
		}
		
		return true;
	}

	/**
	 * The range is inclusive: 1023 is rejected, while 1024 and 65535 are accepted.
	 */
	public static boolean checkPort(int port) {
		if((port < MIN_PORT) || (port > MAX_PORT)){
			return false;
		}
		
		return true;
	}	

	public static JSONObject str2Json(long logIndex,String str){
		String logFlag = "Utils.str2Json";
		try{
			return JSONObject.parseObject(str);
		}catch(Exception ex){
			m_logger.warn("[lid:{}][{}] exception! String:{} detail:{} ",logIndex, logFlag, str, getStackTrace(ex));
			return null;
		}
	}
	
	/**
	 * The object's toString() must be JSON object text. Parsing and then re-serialising normalises
	 * spacing, so { "a" : 1 } becomes {"a":1}.
	 */
	public static String obj2JsonStr(long logIndex,Object object){
		String logFlag = "Utils.str2Json";
		try{
			JSONObject json = JSONObject.parseObject(object.toString());
			return json.toJSONString();
		}catch(Exception ex){
			m_logger.warn("[lid:{}][{}] exception! String:{} detail:{} ",logIndex, logFlag, object.toString(), getStackTrace(ex));
			return null;
		}
	}
	/**
	 * The list is written as JSON text first, so each element stays a string: "1","2" becomes
	 * ["1","2"].
	 */
	public static JSONArray list2jsonarray(long logIndex,List<String> list){
		String logFlag = "Utils.list2json";
		try{
			return JSONArray.parseArray(JSON.toJSONString(list));
		}catch(Exception ex){
			m_logger.warn("[lid:{}][{}] exception! String:{} detail:{} ",logIndex, logFlag, list.toString(), getStackTrace(ex));
			return null;
		}
	}
	
	/**
	 * Any failure returns null. This method logs the exception object itself, not getStackTrace
	 * text.
	 */
	public static JSONArray str2JsonArray(long logIndex, Object object) {
		String logFlag = "Utils.str2JsonArray";
		try {
			return JSONArray.parseArray(object.toString());
		} catch (Exception ex) {
			m_logger.warn("[lid:{}][{}] exception happend! detail:{}", logIndex, logFlag, ex);
		}
		return null;
	}
	
	/**
	 * When the two values are equal, firstVal is returned, which matches Math.min.
	 */
	public static int getMin(int firstVal, int secVal) {
		if(firstVal > secVal) {
			return secVal;
		}
		
		return firstVal;
	} 
	
	/**
	 * Parses decimal text, so "12" gives 12. Text like "abc" gives 0 plus a warning, which cannot
	 * be told apart from a real "0".
	 */
	public static int stringToInt(long logIndex, String intStr){
		String logFlag = "Utils.stringToInt";
		try{
			return Integer.valueOf(intStr);
		}catch(Exception e){
			m_logger.warn("[lid:{}][{}] exception! String:{} detail:{} ",logIndex, logFlag, intStr, getStackTrace(e));
			return 0;
		}
	}		
	
	/**
	 * A null obj becomes the text "null", and 3.5 becomes "3.5". Both fail to parse and yield 0.
	 */
	public static int obj2int(long logIndex,Object obj){
		String logFlag = "Utils.obj2int";
		try{
			return Integer.valueOf(String.valueOf(obj));
		}catch(Exception ex){
			m_logger.warn("[lid:{}][{}] obj:{} exception: {} ",logIndex,logFlag,obj,getStackTrace(ex));
			return 0;
		}
	}	

	/**
	 * A null throwable produces "". The try-with-resources closes both writers.
	 */
	public static String getStackTrace(Throwable throwable) {
		try (StringWriter sw = new StringWriter();
			 PrintWriter pw = new PrintWriter(sw)) {
			if (throwable != null) {
				throwable.printStackTrace(pw);
				pw.flush();
				sw.flush();
				return sw.toString();
			}
		} catch (IOException ex) {
			// closing the writer failed; fall back to an empty trace
		}
		return "";
	}

	/**
	 * A new SimpleDateFormat is built on each call instead of sharing one, because that class is
	 * not thread-safe. It uses the default time zone, and an invalid pattern throws
	 * IllegalArgumentException.
	 */
	public static String getToday(String format) {
		return new SimpleDateFormat(format).format(new Date());

	}
}
