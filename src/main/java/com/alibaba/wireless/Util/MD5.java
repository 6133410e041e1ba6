/*
 * Computes MD5 digests of byte arrays or UTF-8 strings and renders them as signed decimal bytes,
 * Base64, or lowercase hex.
 */
package com.alibaba.wireless.Util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 
{
	@Deprecated
	public static String getMD5(byte[] source) 
    {
		try {
			MessageDigest dio = MessageDigest.getInstance("MD5");
			dio.update(source);
			byte[] md5 = dio.digest();
			return getString(md5);
		} catch (Exception e) {
			// If hashing fails, the input length is returned instead of a digest, and a null
			// source throws from here.
			return String.valueOf(source.length);
		}
    }
	
	/**
	 * Joins each byte's signed decimal value with no separator, so bytes {-1, 16} give "-116" and
	 * the output length varies.
	 */
	private static String getString(byte[] b)
	{
		StringBuffer sb=new StringBuffer();		
		for ( int i = 0; i < b.length; i++ )
		{
			sb.append( b[i] );
		}		
		return sb.toString();
	}
	
	public static String getMD5ByBase64(byte[] source) {
		String s = null;
		try {
			MessageDigest dio = MessageDigest.getInstance("MD5");
			dio.update(source);
			byte[] md5 = dio.digest();
			// NO_WRAP keeps the 24-character result for a 16-byte digest free of line breaks.
			s = Base64.encodeToString(md5, 0, md5.length, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
		} 
		// Stays null when MD5 is unavailable.
		return s;
	}
	
	/**
	 * Null or empty input returns null rather than the digest of empty data; the String overload
	 * does the same.
	 */
	public static String getNewMD5(byte[] source) {
		// 处理非法的byte
		if (source == null || source.length == 0) {
			return null;
		}
		return GetMD5Code(source);
	}

	public static String getNewMD5(String source) {
		// 处理非法的字符串
		if (source == null || source.length() == 0) {
			return null;
		}
		try {
			return GetMD5Code(source.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static final String[] strDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d",
            "e", "f" };

	private static String GetMD5Code(byte[] strObj) {
		String resultString = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// md.digest() 该函数返回值为存放哈希值结果的byte数组
			resultString = byteToString(md.digest(strObj));
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}

		return resultString;
	}

	private static String byteToString(byte[] bByte) {
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < bByte.length; i++) {
			sBuffer.append(byteToArrayString(bByte[i]));
		}
		return sBuffer.toString();
	}

	/**
	 * Maps a signed byte to two lowercase hex digits: -1 becomes 255, giving "ff", and 10 gives
	 * "0a".
	 */
	private static String byteToArrayString(byte bByte) {
		int iRet = bByte;
		if (iRet < 0) {
			iRet += 256;
		}
		int iD1 = iRet / 16;
		int iD2 = iRet % 16;
		return strDigits[iD1] + strDigits[iD2];
	}
}
