package com.jallatro.pay.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDFileUtils {
	
	/** 
	 * 判断SD卡是否可以被写入数据 
	 */  
	public boolean canWriteSDCard(){
		String sdStatus = Environment.getExternalStorageState();
		if(sdStatus.equals(Environment.MEDIA_MOUNTED)){
			return true;
		}
	    return false;
	}
	
	/**
	 * A path not already under the SD root is taken as relative to it. Returns null when the card
	 * is absent or not writable, or when creation throws; an existing file is returned as is.
	 */
	public File createFileInSDCard(String path){
		File file = null;
		String sdRoot = getSDCardRoot();
		if(sdRoot != null && canWriteSDCard()){
			String tempPath="";
			if(!path.startsWith(sdRoot)){
				tempPath = sdRoot + path;
			} else {
				tempPath = path;
			}
			try {
				file = new File(tempPath);
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				file = null;
			}
		}
		return file;
	}
	
	/** 
	 * 在sd卡上创建相应的目录
	 * @param path 要创建的目录
	 * @return 成功则返回true;失败,则返回false 
	 */  
	public boolean createSDDir(String path){
		boolean result = false;
		String sdCardRoot = getSDCardRoot();
		if(sdCardRoot != null && canWriteSDCard()){
			String tempPath="";
			if(!path.startsWith(sdCardRoot)){
				tempPath = sdCardRoot + path;
			} else {
				tempPath = path;
			}
			
			if(!tempPath.endsWith(File.separator)){
				tempPath += File.separator;
			}
			try {
				File destDir = new File(tempPath);
				if(!destDir.exists()){
					result = destDir.mkdirs();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	// 判断指定目录下的文件是否存在
	public boolean isFileExist(String sFileName, String sPath){
		
		boolean result = false;
		String sdCardRoot = getSDCardRoot();
		if(sdCardRoot == null){
			result = false;
		} else {
			String tempPath="";
			if(!sPath.startsWith(sdCardRoot)){
				tempPath = sdCardRoot + sPath;
			} else {
				tempPath = sPath;
			}
			
			if(!tempPath.endsWith(File.separator)){
				tempPath += File.separator;
			}
			
			File f = new File(tempPath + sFileName);
			result = f.exists();
		}
		return result;
	}
	
	/** 
	 * SDCard的根目录 
	 */  

	public String getSDCardRoot(){
		String path = null;
		if( isExistSDCard() ){
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		} 
		return path;
	}
		
	/** 
	 * 取SD卡中剩余空间的容量 
	 * @return 剩余空间的容量 
	 */  
	public long getAvailableSDCardSize(){
	  long availableSize = 0;
	  long blockSize = 0;
	  long availableBlocks = 0;
	  if(! isExistSDCard() ){
		  availableSize = 0;
	  } else {
		  File path = Environment.getExternalStorageDirectory(); 
		  StatFs stat = new StatFs(path.getPath()); 
	
	      blockSize = stat.getBlockSize();
	      availableBlocks = stat.getAvailableBlocks();
	      // Both factors are long, so the product does not overflow int. Example: 1000 free blocks
	      // of 4096 bytes give 4096000 bytes.
	      availableSize = availableBlocks * blockSize;
	  }
      return availableSize;
	}
	
	/** 
	 * 取SD卡中的总容量 
	 * @return
	 */  
	public long getTotalSDCardSize(){
		long totalSize = 0;
		if( ! isExistSDCard() ){
			totalSize = 0;
		} else {
			File path = Environment.getExternalStorageDirectory(); 
		    StatFs stat = new StatFs(path.getPath()); 
		
		    long blockSize = stat.getBlockSize();
		    long totalBlocks = stat.getBlockCount();
		    
		    totalSize = blockSize * totalBlocks;
		}
		return totalSize;
	}

	/** 
	 * 获取SD卡状态的中文描述,未知状态返回null
	 * @return 状态描述
	 */  
	public String getSDCardStateStr(){
		String re = null;
		String sState = Environment.getExternalStorageState(); 
		if(sState.equals(Environment.MEDIA_BAD_REMOVAL)){
			re = "安全卸载前强制拔除";
		} else if (sState.equals(Environment.MEDIA_CHECKING)){
			re = "正在扫描";
		} else if (sState.equals(Environment.MEDIA_MOUNTED)) {
			re = "已挂载";
		} else if (sState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			re = "只读";
		} else if (sState.equals(Environment.MEDIA_NOFS )) {
			re = "sdcar是空的，或文件系统不支持";
		} else if (sState.equals(Environment.MEDIA_REMOVED )) {
			re = "已移除";
		} else if (sState.equals(Environment.MEDIA_SHARED )) {
			re = "未挂载，正以USB模式和计算机连接";
		} else if (sState.equals(Environment.MEDIA_UNMOUNTABLE )) {
			re = "有sdcard，但无法挂载 ";
		} else if (sState.equals(Environment.MEDIA_UNMOUNTED )) {
			re = "有sdcard，但未挂载";
		}
	    return re;
	}
	
	/** 
	 * 判断SDCard是否存在
	 * @return true：存在，false：不存在 ， 
	 */  
	public boolean isExistSDCard(){  
		Environment.getRootDirectory();//获得根目录
		String sdStatus = Environment.getExternalStorageState();
		if(sdStatus.equals(Environment.MEDIA_MOUNTED) || sdStatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY) ) { 
			return true;
		} else {
			return false;
		}		  
	}


}
