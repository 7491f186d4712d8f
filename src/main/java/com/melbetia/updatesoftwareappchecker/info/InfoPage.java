/*
 * Builds plain-text device reports and hands one to an e-mail app. reportPage walks the ListItem
 * list given to the constructor, which callers fill through addListItem and search through
 * pFindItem, and prints one field and value line per item with dividers, masking private and Wi-Fi
 * values when httpCompatible is set. generateReport ignores that list and gathers data itself from
 * SysInfo, the shared SysInfoSingleTon, Build, the Activity and fixed /proc and /sys paths, adding
 * most sections only when httpCompatible is true. sendReportInEmail runs generateReport on the
 * calling thread under a progress dialog, then passes the text to a chooser for ACTION_SEND.
 */
package com.melbetia.updatesoftwareappchecker.info;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class InfoPage {

	/**
	 * One report row holds a label, its text, an ID that reportPage switches on, an int row stored
	 * as given, and an optional Sensor that the Sensor overload of pFindItem matches by reference.
	 * As a non-static inner class, each instance needs an enclosing InfoPage.
	 */
	public class ListItem {
		public String field;
		public String value;
		public int id;
		public int row;
		public Sensor sensor;
		/**
		 * Neither constructor argument sets icon, so it stays null until assigned directly.
		 */
		public Drawable icon = null; 
		
		public ListItem(String field, String value, int id, int row, Sensor sensor) {
			this.field = field;
			this.value = value;
			this.id = id;
			this.row = row;
			this.sensor = sensor;
		}
	}
	
	/**
	 * Holds the caller's list itself, not a copy, so items added here show up in the caller's list
	 * and the reverse. It may be null for pFindItem, which checks for that, but addListItem and
	 * reportPage need it non-null.
	 */
	protected ArrayList<ListItem> MyItemList;
	
	/**
	 * A null list is enough for generateReport, which never reads MyItemList; sendReportInEmail
	 * relies on that.
	 */
	public InfoPage(ArrayList<ListItem> list) {
		MyItemList = list;
	}

	/**
	 * Appends to the end, so reportPage prints items in insertion order; duplicate IDs are kept
	 * and pFindItem returns the earliest one.
	 */
	protected void addListItem(String item, String value, int id, int row) {
		MyItemList.add(new ListItem(item, value, id, row, null));
	}

	protected void addListItem(String item, String value, int id, int row, Sensor sensor) {
		MyItemList.add(new ListItem(item, value, id, row, sensor));
	}
	
	/**
	 * Linear scan that returns the first item whose id matches, skipping null entries, and returns
	 * null when the list is null or nothing matches. When two ID names share a value, such as
	 * IID_WIFI_IPADDR and IID_WIFI_IPV4ADDR (both 2040), whichever item was added first is found.
	 */
	protected ListItem pFindItem(int id) {
		if(MyItemList != null) {
			for( ListItem myItem : MyItemList ) {
				if((myItem != null) && 
				   (myItem.id == id)) {
					return myItem;
				}
			}
		}
		return null;
	}

	/**
	 * Compares Sensor references with ==, not equals. Passing null matches the first item that has
	 * no sensor, for instance any item added through the four-argument addListItem.
	 */
	protected ListItem pFindItem(Sensor theSensor) {
		if(MyItemList != null) {
			for( ListItem myItem : MyItemList ) {
				if((myItem != null) && 
				   (myItem.sensor == theSensor)) {
					return myItem;
				}
			}
		}
		return null;
	}

	
	/**
	 * Item IDs. In reportPage, only IID_DIV_DEVICE_1ST, IID_DIV_DEVICE, IID_NO_SENSOR, IID_APP,
	 * IID_PRIVATE and the Wi-Fi IDs named in its switch are handled specially; any other ID prints
	 * its value as is.
	 */
	public static final int IID_SENSOR					= 2000;
	public static final int IID_CPULOAD					= 2001;	
	public static final int IID_AVAIL_MEM				= 2002;	
	public static final int IID_OGLES_EXT				= 2003;	
	public static final int IID_BATT_STATUS				= 2004;
	public static final int IID_BATT_HEALTH				= 2005;
	public static final int IID_BATT_LEVEL				= 2006;
	public static final int IID_BATT_PWRSRC				= 2007;
	public static final int IID_BATT_TEMP				= 2008;
	public static final int IID_BATT_VOLT				= 2009;
	public static final int IID_BATT_CHGCNT				= 2010;
	public static final int IID_BATT_CURRNOW			= 2011;
	public static final int IID_BATT_ENECNT				= 2012;
	public static final int IID_UPTIME					= 2013;
	public static final int IID_PRIVATE					= 2014;
	public static final int IID_CURR_GPU_CLK			= 2015;
	public static final int IID_NO_SENSOR				= 2016;
	public static final int IID_DEV_FEAT				= 2017;
	public static final int IID_ABOUT					= 2018;
	public static final int IID_DIV_DEVICE				= 2019;
	public static final int IID_DIV_DEVICE_1ST			= 2020;
	public static final int IID_CELL_NETTYPE_SIM0		= 2021;
	public static final int IID_CELL_NETTYPE_SIM1		= 2022;
	public static final int IID_CELL_NETTYPE_SIM2		= 2023;
	public static final int IID_CELL_NETTYPE_SIM3		= 2024;
	public static final int IID_CELL_DATASTATE_SIM0		= 2025;
	public static final int IID_CELL_DATASTATE_SIM1		= 2026;
	public static final int IID_CELL_DATASTATE_SIM2		= 2027;
	public static final int IID_CELL_DATASTATE_SIM3		= 2028;
	public static final int IID_CELL_DATAACT_SIM0		= 2029;
	public static final int IID_CELL_DATAACT_SIM1		= 2030;
	public static final int IID_CELL_DATAACT_SIM2		= 2031;
	public static final int IID_CELL_DATAACT_SIM3		= 2032;
	public static final int IID_CELL_ROAMING_SIM0		= 2033;
	public static final int IID_CELL_ROAMING_SIM1		= 2034;
	public static final int IID_CELL_ROAMING_SIM2		= 2035;
	public static final int IID_CELL_ROAMING_SIM3		= 2036;
	public static final int IID_WIFI_SSID				= 2037;
	public static final int IID_WIFI_BSSID				= 2038;
	public static final int IID_WIFI_HIDDEN_SSID		= 2039;
	public static final int IID_WIFI_IPADDR				= 2040;
	public static final int IID_WIFI_RSSI				= 2041;
	/**
	 * IID_WIFI_IPV4ADDR and IID_WIFI_IPV6ADDR carry the same values as IID_WIFI_IPADDR and
	 * IID_WIFI_RSSI, so each pair is one int. Because reportPage masks IID_WIFI_IPV6ADDR, items
	 * with IID_WIFI_RSSI are masked as well.
	 */
	public static final int IID_WIFI_IPV4ADDR			= 2040;
	public static final int IID_WIFI_IPV6ADDR			= 2041;
	public static final int IID_WIFI_LINKSPEED			= 2042;
	public static final int IID_WIFI_FREQ				= 2043;
	public static final int IID_APP						= 2044;
	public static final int IID_GPU_UTIL			    = 2045;
	public static final int IID_CODEC				    = 2046;
	public static final int IID_SYSFILE				    = 2047;
	/**
	 * Shares 2047 with IID_SYSFILE, so neither pFindItem nor reportPage can tell these two apart.
	 */
	public static final int IID_GPU_VOLT				= 2047;
	public static final int IID_TEMPSENSOR_TZ0			= 1000;
	public static final int IID_TEMPSENSOR_HWMON0		= 1200;
	public static final int IID_TEMPSENSOR_CORETEMP		= 1400;
	public static final int IID_TEMPSENSOR_BATT			= 1401;
	public static final int IID_CPU_CLK_CORE0			= 1;	
	
	/**
	 * GpuSysFs paths read by generateReport; the array built there puts a literal gpu_governor
	 * path between GSYS_FILE03 and GSYS_FILE04.
	 */
	private static final String GSYS_FILE01 = "/sys/devices/platform/gpusysfs/gpu_clock";
	private static final String GSYS_FILE02 = "/sys/devices/platform/gpusysfs/gpu_cores_config";
	private static final String GSYS_FILE03 = "/sys/devices/platform/gpusysfs/gpu_freq_table";
	private static final String GSYS_FILE04 = "/sys/devices/platform/gpusysfs/gpu_max_clock";
	private static final String GSYS_FILE05 = "/sys/devices/platform/gpusysfs/gpu_mem";
	private static final String GSYS_FILE06 = "/sys/devices/platform/gpusysfs/gpu_min_clock";
	private static final String GSYS_FILE07 = "/sys/devices/platform/gpusysfs/gpu_model";
	private static final String GSYS_FILE08 = "/sys/devices/platform/gpusysfs/gpu_tmu";
	private static final String GSYS_FILE09 = "/sys/devices/platform/gpusysfs/gpu_version";
	private static final String GSYS_FILE10 = "/sys/devices/platform/gpusysfs/gpu_voltage";
	
	/**
	 * Mali paths; generateReport inserts a dvfs_governor path after MALI_FILE5 and appends a vol
	 * path after MALI_FILE9.
	 */
	private static final String MALI_FILE1 = "/sys/devices/platform/mali.0/clock";
	private static final String MALI_FILE2 = "/sys/class/misc/mali0/device/asv_table";
	private static final String MALI_FILE3 = "/sys/class/misc/mali0/device/available_frequencies";
	private static final String MALI_FILE4 = "/sys/class/misc/mali0/device/clock";
	private static final String MALI_FILE5 = "/sys/class/misc/mali0/device/core_mask";
	private static final String MALI_FILE6 = "/sys/class/misc/mali0/device/dvfs_table";
	private static final String MALI_FILE7 = "/sys/class/misc/mali0/device/norm_utilization";
	private static final String MALI_FILE8 = "/sys/class/misc/mali0/device/utilization";
	private static final String MALI_FILE9 = "/sys/class/misc/mali0/device/utilization_stats";

	private static final String OMAP_FILE1 = "/sys/kernel/debug/clock/virt_38400000_ck/sys_clkin_ck/dpll_per_ck/dpll_per_x2_ck/dpll_per_m7x2_ck/gpu_fck/rate";
	private static final String OMAP_FILE2 = "/sys/kernel/debug/clock/virt_38400000_ck/sys_clkin_ck/dpll_per_ck/dpll_per_x2_ck/dpll_per_m7x2_ck/gpu_fck/flags";
	
	private static final String PXA_FILE1 = "/sys/kernel/debug/pxa/cp15";
	private static final String PXA_FILE2 = "/sys/devices/platform/pxa-ion/modalias";
	private static final String PXA_FILE3 = "/sys/devices/platform/pxa-ion/subsystem/devices/pxa1088-thermal/modalias";
	
	private static final String TEGRA_FILE1 = "/sys/devices/soc0/family";

	/**
	 * Battery sysfs paths, read by generateReport in this order with literal chg_temp and usb_temp
	 * paths after BATT_FILE10 and BATT_FILE12. Each result is shown between asterisks or as <
	 * Failed >.
	 */
	private static final String BATT_FILE01 = "/sys/class/power_supply/battery/batt_attr_text";
	private static final String BATT_FILE02 = "/sys/class/power_supply/battery/batt_current";
	private static final String BATT_FILE03 = "/sys/class/power_supply/battery/batt_current_now";
	private static final String BATT_FILE04 = "/sys/class/power_supply/battery/batt_current_ua_avg";
	private static final String BATT_FILE05 = "/sys/class/power_supply/battery/batt_current_ua_now";
	private static final String BATT_FILE06 = "/sys/class/power_supply/battery/batt_power_meter";
	private static final String BATT_FILE07 = "/sys/class/power_supply/battery/BatteryAverageCurrent";
	private static final String BATT_FILE08 = "/sys/class/power_supply/battery/charge_counter";
	private static final String BATT_FILE09 = "/sys/class/power_supply/battery/charge_counter_ext";
	private static final String BATT_FILE10 = "/sys/class/power_supply/battery/chg_current_adc";
	private static final String BATT_FILE11 = "/sys/class/power_supply/battery/current_avg";
	private static final String BATT_FILE12 = "/sys/class/power_supply/battery/current_now";
	private static final String BATT_FILE13 = "/sys/devices/platform/battery/power_supply/battery/BatteryAverageCurrent";

	
	/**
	 * Maps null and the empty string to the marker < empty >; anything else, including text made
	 * only of whitespace, passes through unchanged.
	 */
	private String strOrEmpty(String str) {
		if((str == null) || (str.length() == 0)) {
			return "< empty >";
		}
		return str;
	}
	

	/**
	 * Like strOrEmpty, but it also catches the word unknown in any letter case: "Unknown"
	 * upper-cases to "UNKNOWN" and yields < unknown >. Locale.ENGLISH keeps the upper-casing
	 * independent of the device language.
	 */
	private String strOrUnknown(String str) {
		if((str == null) || (str.length() == 0) || 
		   (str.toUpperCase(Locale.ENGLISH).equals("UNKNOWN"))) {
			return "< unknown >";
		}
		return str;
	}
	

	/**
	 * Wraps file content so its exact extent is visible. For example, "450" gives "*** 450 ***",
	 * while "450\n" places the newline before the closing asterisks. Null or empty input gives <
	 * Failed >.
	 */
	private String strAsterisksOrFailed(String str) {
		if((str == null) || (str.length() == 0)) {
			return "< Failed >";
		}
		return "*** "+str+" ***";
	}
	

	/**
	 * Turns MyItemList into text in list order, one line per item. With httpCompatible true, the
	 * values of IID_PRIVATE and the masked Wi-Fi IDs are replaced by < private >; with false they
	 * are printed. Null entries are skipped, but each remaining item needs a non-null field, and
	 * IID_APP items need a non-null value.
	 */
	public String reportPage(boolean httpCompatible) {
		String strReport = "1.20.0";
		
		for( ListItem curItem : MyItemList ) {
			if(curItem == null)
				continue;
	   		
			// The first divider gets no blank line before it, while each IID_DIV_DEVICE divider
			// does. Sections are therefore separated by an empty line, and the report has no
			// leading one.
			if(curItem.id == IID_DIV_DEVICE_1ST) {
				strReport += "<< " + curItem.field + " >>\n";
			    continue;
		    }
	   		
			if(curItem.id == IID_DIV_DEVICE) {
				strReport += "\n<< " + curItem.field + " >>\n";
			    continue;
		    }
			
		    // Items with IID_NO_SENSOR print no value, only their field on a line of its own.
		    if(curItem.id != IID_NO_SENSOR) {
		    	strReport += curItem.field;
		    	// Adds a colon only when the field does not already end with one: "Model" becomes
		    	// "Model:", and "Model:" stays as it is. For an empty field both sides are -1, so
		    	// no colon is added.
		    	if((curItem.field.lastIndexOf(":")) != (curItem.field.length()-1))
		    		strReport += ":";
		    	switch(curItem.id) {
			    	case IID_APP:
			    		  // IID_APP values hold a name and a version joined by |||; for example,
			    		  // "Camera|||2.1" prints " Camera(v2.1)". When the separator is missing
			    		  // or at position 0, nothing is appended, not even the newline, so the
			    		  // next item's text follows on the same line.
			    		  int chPos = curItem.value.indexOf("|||");
			    		  if(chPos > 0) {
			   			     String strApp = curItem.value.substring(0, chPos);
			    		     String strVer = curItem.value.substring(chPos+3);
			    		     strReport += " " + strApp + "(v" + strVer + ")\n";
			    		  }
			    		  break;
			    		  
			    	// IID_PRIVATE values are printed only when httpCompatible is false.
			    	case IID_PRIVATE:
			    		if(!httpCompatible) {
			    		   strReport += " " + curItem.value + "\n"; 
	    	        	} else {
	    	        	   strReport += " < private >\n"; 
	    	        	}
			    		break;
					// Same masking for Wi-Fi identifiers and addresses. Through the shared values
					// noted at the constants, IID_WIFI_IPV4ADDR and IID_WIFI_RSSI items land in
					// these cases too.
					case IID_WIFI_SSID:
					case IID_WIFI_BSSID:
					case IID_WIFI_IPADDR:		
			    	case IID_WIFI_IPV6ADDR:			  
			    		  if(!httpCompatible) {
			    		     strReport += " " + curItem.value + "\n"; 
	    	        	  } else {
	    	        	     strReport += " < private >\n"; 
	    	        	  }
			    		  break;
	
					// Any other ID prints its value verbatim; a null value appears as the text
					// null through string concatenation.
					default:			    			
			    		  strReport += " " + curItem.value + "\n";
		    	}			    	
		    } else
		    	strReport += curItem.field + "\n";
		}
		
		return strReport;
	}
	

	/**
	 * Builds the long diagnostic report. With httpCompatible true, it writes a summary (device,
	 * SoC, screen, OpenGL ES, GPU, battery and Android build) followed by dumps of external dirs,
	 * library and sysfs directories, vendor sysfs files, frequency folders, battery files and
	 * method-name lists. With false, only /proc/cpuinfo, x86 CPUID data, the two temperature
	 * sections and the comment footer remain. Sections whose source gives null or empty text are
	 * left out, except the fixed file groups, which list every path.
	 */
	public String generateReport(boolean httpCompatible, Activity theActivity, boolean reportTZTemps)
	{
		
		String strReport = "1.20.0";
		// Shared singleton read throughout the report; this method writes to it only to fill
		// DB_Device_Model when that is empty.
		SysInfoSingleTon sstObj = SysInfoSingleTon.getInstance();

		int i_var = 0;
	
		//
		// Summary
		//
		
		if(httpCompatible) {
			// Lazily fills the singleton's DB_Device_Model so later reports reuse it. The field
			// must already be non-null, because length() is called on it.
			if(sstObj.DB_Device_Model.length() == 0)
				sstObj.DB_Device_Model = SysInfo.getDeviceModel();
			
			strReport += "<<< Sysinfo Summary (English) >>>\n\n";
			strReport += "DB Device Model: " + strOrUnknown(sstObj.DB_Device_Model) + "\n";

	   		// Each Build value is printed only when it differs from SysInfo.build_Unknown(), so
	   		// placeholder values do not appear in the summary.
	   		if(!SysInfo.build_Manufacturer().equals(SysInfo.build_Unknown()))
				strReport += "Manufacturer: " + SysInfo.build_Manufacturer() + "\n";

	   		if(!Build.MODEL.equals(SysInfo.build_Unknown()))
				strReport += "Model: " + Build.MODEL + "\n";
	   		
	   		if(!Build.BRAND.equals(SysInfo.build_Unknown()))
				strReport += "Brand: " + Build.BRAND + "\n";
	   		
	   		if(!Build.BOARD.equals(SysInfo.build_Unknown()))
				strReport += "Board: " + Build.BOARD + "\n";
	   		
	   		if(!Build.DEVICE.equals(SysInfo.build_Unknown()))
				strReport += "Device: " + Build.DEVICE + "\n";
	   		
	   		if(!SysInfo.build_Hardware().equals(SysInfo.build_Unknown()))
				strReport += "Hardware: " + SysInfo.build_Hardware() + "\n";
	   		
	   		// Platform and core architecture may be absent; either null or empty suppresses the
	   		// line.
	   		String strBuildPropPlatform = SysInfo.getBuildPropPlatform();
	   		if(strBuildPropPlatform != null) {
	   		   if(strBuildPropPlatform.length() > 0) {
					strReport += "Platform: " + strBuildPropPlatform + "\n";
	   		   }
	   		}
	   		
	   		if(!Build.PRODUCT.equals(SysInfo.build_Unknown()))
				strReport += "Product: " + Build.PRODUCT + "\n";

	   		strReport += "\n";
	   		// Wrapped in strOrUnknown, so this line is always present and shows < unknown > when
	   		// nothing usable comes back.
	   		strReport += "SoC Model: " + strOrUnknown(SysInfo.getSoCModel_Str_New()) + "\n";

	   		String strSoCCoreArchitecture = SysInfo.getCPUCoreArchitecture_Str_New(); 
	   		if(strSoCCoreArchitecture != null) {
	   		   if(strSoCCoreArchitecture.length() > 0) {
					strReport += "Core Architecture: " + strSoCCoreArchitecture + "\n";
	   		   }
	   		}

			strReport += "CPU Cores: " + SysInfo.getCPUCoreCount() + "\n";
	   		
			strReport += "\n";
			
	   		// Each CPU block runs only when its singleton flag is set. Within a block, a null
	   		// field skips its line, while an empty one prints < empty >.
	   		if(sstObj.CPUInfo_isARM) {
	   			if(sstObj.CPUInfo_ARM_CPUInfo.hardware != null)
				    strReport += "CPUInfo HW: " + strOrEmpty(sstObj.CPUInfo_ARM_CPUInfo.hardware) + "\n";
	   			if(sstObj.CPUInfo_ARM_CPUInfo.chipName != null)
				    strReport += "CPUInfo ChipName: " + strOrEmpty(sstObj.CPUInfo_ARM_CPUInfo.chipName) + "\n";
	   			if(sstObj.CPUInfo_ARM_CPUInfo.msmHardware != null)
				    strReport += "CPUInfo MSM HW: " + strOrEmpty(sstObj.CPUInfo_ARM_CPUInfo.msmHardware) + "\n";
	   		} 

	   		if(sstObj.CPUInfo_isX86) {
	   			if(sstObj.CPUInfo_x86_ModelName != null)
				    strReport += "CPUInfo ModelName: " + strOrEmpty(sstObj.CPUInfo_x86_ModelName) + "\n";
	   		} 

	   		
	   		strReport += "\n";
    
	   		//
	   		// Screen Resolution
	   		//
	   		
	   		DisplayMetrics displayMetrics = null; 
	   	    Display display = null;
	   	    
	   	    // The resolution comes from getRealSize, which gives the full display size.
	   	    // displayMetrics is fetched only to gate the line, so the line is left out when either
	   	    // the window manager or the resources are null.
	   	    WindowManager windowManager = theActivity.getWindowManager();
	   	    Resources resources = theActivity.getResources();
	   	    if(windowManager != null) {
	   	       display = windowManager.getDefaultDisplay();
	   	    }

	   	    if(resources != null) {
	   	       displayMetrics = resources.getDisplayMetrics();
	   	    }

	   	    if((display != null) && (displayMetrics != null)) {
	   	       Point myPt = new Point();
	   	       display.getRealSize(myPt);
			   strReport += "Screen Resolution: " + myPt.x + " x " + myPt.y + "\n";
	   	    }
	   	    
	   		//
	   		// OGLES
	   		//
	   		
	   		if((sstObj.OGLES_Vendor != null) && 
			   (sstObj.OGLES_Vendor.length() > 0)) {
			   strReport += "OGLES Vendor: " + sstObj.OGLES_Vendor + "\n";
	   		}

	   		if((sstObj.OGLES_Renderer != null) && 
			   (sstObj.OGLES_Renderer.length() > 0)) {
			   strReport += "OGLES Renderer: " + sstObj.OGLES_Renderer + "\n";
	   		}

	   		if((sstObj.OGLES_Version != null) && 
			   (sstObj.OGLES_Version.length() > 0)) {
			   strReport += "OGLES Version: " + sstObj.OGLES_Version + "\n";
	   		}
	   		
	   	    //
			// GPU Info
			//
			
			 String strClkMsg = "< unknown >";
			 String strCurClkMsg = "< unknown >";
			 // Each GPU value has its own absent case: a null range array, a current clock of 0 or
			 // less, or a negative utilization prints < unknown >. The Long clock is unboxed by
			 // the comparison below, so it must not be null.
			 long[] arrGPUClockRange_MHz = SysInfo.getGPUClockRange_MHz();
			 Long longCurClock_MHz = SysInfo.getCurrentGPUClock_MHz();
			 int i_GPUUtil = SysInfo.getGPUUtilization(); 

			 if(arrGPUClockRange_MHz != null) {
				// Reads only the first two elements: {200, 600} gives "200 - 600 MHz", so a
				// non-null array needs at least two.
				strClkMsg = arrGPUClockRange_MHz[0] + " - " + arrGPUClockRange_MHz[1] + " MHz";
			 }
			 
			 if(longCurClock_MHz > 0) {
				strCurClkMsg = longCurClock_MHz + " MHz";
			 }
			 
			 strReport += "Current GPU Clock: " + strCurClkMsg + "\n";  
			 strReport += "GPU Clock Range: " + strClkMsg + "\n";  
			 // strClkMsg is reset and reused for the utilization text; a value of 37 gives "37 %".
			 strClkMsg = "< unknown >";
			 if(i_GPUUtil >= 0) {
				strClkMsg = i_GPUUtil + " %";
			 }
			 strReport += "GPU Utilization: " + strClkMsg + "\n";
			 
			 strReport += "\n";

			 //	   		
			 // Battery
			 //

			 SystemClock.sleep(500);
			 
		     // The 500 ms sleep just above blocks the calling thread before the battery is
		     // queried. When sendReportInEmail calls this method, that is the thread that showed
		     // the progress dialog.
		     SysInfo.BatteryInfo batteryInfo = null;
		     batteryInfo = SysInfo.getBatteryInfo(theActivity, 1, true, true);
	   	     if(batteryInfo != null) {
	   	    	
	   	    	String strStatus = "< unknown >";
	   	    	String strPowerSource = "< unknown >";
	   	    	
				// Maps the plugged value to text. A value of 0, or any value not listed such as a
				// combination of flags, reads as Battery.
				switch(batteryInfo.powerSource) {
					case BatteryManager.BATTERY_PLUGGED_AC:
						strPowerSource = "A/C Charger";
						break;

					case BatteryManager.BATTERY_PLUGGED_USB:
						strPowerSource = "USB Port";
						break;

					case BatteryManager.BATTERY_PLUGGED_WIRELESS:
						strPowerSource = "Wireless"; 
						break;

					case 0: 
					default:
						strPowerSource = "Battery";
				}
				
				strReport += "Power Source: " + strPowerSource + "\n"; 

				// level must be non-null here; an empty string omits the line.
				if(batteryInfo.level.length() > 0) {
	   	    	   strReport += "Level: " + batteryInfo.level + "\n"; 
				}
				
				// Status values not listed, such as BATTERY_STATUS_UNKNOWN, keep the < unknown >
				// text set above.
				switch(batteryInfo.status){
					case BatteryManager.BATTERY_STATUS_CHARGING:
						strStatus = "Charging";
						break;
					case BatteryManager.BATTERY_STATUS_DISCHARGING:
						strStatus = "Discharging";
						break;
					case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
						strStatus = "Not Charging";
						break;
					case BatteryManager.BATTERY_STATUS_FULL:
						strStatus = "Full";
						break;
				}

				strReport += "Status: " + strStatus + "\n"; 
				if((batteryInfo.chargeRate_Str != null) && 
				   (batteryInfo.chargeRate_Str.length() > 0)) { 
				    // strPowerSource is reused as the label: a chargeRate_uA of 0 or more reads
				    // Charge Rate, and a negative one reads Discharge Rate. The prebuilt
				    // chargeRate_Str is printed with mA appended.
				    strPowerSource = (batteryInfo.chargeRate_uA >= 0) ? "Charge Rate" : "Discharge Rate";
				    strReport += strPowerSource + ": " + batteryInfo.chargeRate_Str + " mA\n";
				}

				// Integer.MIN_VALUE marks a missing raw reading. Otherwise microamps are divided
				// by 1000 to get milliamps, so -452000 gives "-452.0 mA".
				if(batteryInfo.chargeRate_uA_Raw != Integer.MIN_VALUE) {
				   float fCurr = (float)batteryInfo.chargeRate_uA_Raw / 1000F;
				   strReport += "Charge Rate (Raw): " + Float.toString(fCurr) + " mA\n";
				}
				
	   	     }
			 strReport += "\n";

	   		//
	   		// Misc. Info
	   		//
	   		
	    	{
			   String strFullAndroidVer = Build.VERSION.RELEASE;
			   // Prints the release string, followed by the decoded name in parentheses when
			   // decodeAndroidRelease_New returns non-empty text, and the release string alone
			   // otherwise.
			   String strAndroidMarketingVer = SysInfo.decodeAndroidRelease_New(strFullAndroidVer);
			   
			   strReport += "Android Version: ";
			   if((strAndroidMarketingVer != null) && 
				  (strAndroidMarketingVer.length() > 0)) {
				  strReport += strFullAndroidVer+" ("+strAndroidMarketingVer+")\n";
			   } else {
				  strReport += strFullAndroidVer+"\n";
			   }
		    }

			strReport += "API Level: " + Build.VERSION.SDK_INT + "\n";
			
			// The rooted check is skipped entirely on emulators, so the line is absent there.
			if(!SysInfo.isAndroidEmulator()) {
			   strReport += "Rooted Device: " + 
				       	    (SysInfo.checkRootedDevice(theActivity) ? "Yes\n" : "No\n");
			}
				       	    
	   		{
	   			if(!Build.BOOTLOADER.equals(SysInfo.build_Unknown()))
				   strReport += "Bootloader: " + Build.BOOTLOADER + "\n";
	   		}

	   		// These Build fields are printed without the build_Unknown filter used above.
	   		strReport += "Build ID: " + Build.DISPLAY + "\n";
			strReport += "Codename: " + Build.VERSION.CODENAME + "\n";
			strReport += "Fingerprint: " + Build.FINGERPRINT + "\n";
			strReport += "ID: " + Build.ID + "\n";
			strReport += "Incremental: " + Build.VERSION.INCREMENTAL + "\n";			
			strReport += "\n";

		} // if(httpCompatible)

   		//
   		// External Storage Directory
   		//
		
	    String strExtDirData = "1.20.0";
	    // External storage paths appear only in the full report; missing or non-existent
	    // directories are skipped.
	    if(httpCompatible) {
	       File file = Environment.getExternalStorageDirectory();
	       if((file != null) && file.exists()) {
		      String strFileName = file.getPath();
		      if((strFileName != null) && 
		   	     (strFileName.length() > 0)) {
		    	 strExtDirData += "ExternalStorageDir = " + strFileName + "\n";  
		    	  
		       }
	       }
	       
	       File[] arrExtFilesDirs = theActivity.getExternalFilesDirs(null);
	       if((arrExtFilesDirs != null) && (arrExtFilesDirs.length > 0)) {
 	    	   // The printed index is the array position, not a running count, so skipped null or
 	    	   // missing entries leave gaps such as [0] followed by [2].
 	    	   for(int f_dir_i = 0; f_dir_i < arrExtFilesDirs.length; f_dir_i++) {
 	    	       if(arrExtFilesDirs[f_dir_i] == null)
 	    	    	  continue;
 	    	       if(!arrExtFilesDirs[f_dir_i].exists())
 	    	    	  continue;
 	    	       String strFileName = arrExtFilesDirs[f_dir_i].getPath();
 	    		   if((strFileName != null) && 
 	    			  (strFileName.length() > 0)) {
 	    			  strExtDirData += String.format("ExternalFilesDirs[%d] = %s\n", f_dir_i, strFileName);  
 	    		   }	    	  
	    	   }
	       }
	    	   
	       ArrayList<String> arrSDCardMntPt = SysInfo.getSDCardMountPoints();
	       if((arrSDCardMntPt != null) && 
	    	  (arrSDCardMntPt.size() > 0)) {
	    	  // The counter also advances for null or empty mount points, so the numbering follows
	    	  // list position.
	    	  int sdcard_mntpt_i = 0;
    	      for( String curMntPt : arrSDCardMntPt ) {
    	    	  if((curMntPt != null) && 
    	    		 (curMntPt.length() > 0)) {
		    		 strExtDirData += String.format("SDCardMountPoint[%d] = %s\n", sdcard_mntpt_i, curMntPt);  
    	    	  }
    	    	  sdcard_mntpt_i++;
    	      }	    	  
	       }
	       
	       strReport += "\n<<< External Dirs >>>\n\n";
	       strReport += strExtDirData;
	    }
   	    
	    //
   	    // /proc/cpuinfo
	    //

        String strFileData = SysInfo.readSystemFile_Str_New("/proc/cpuinfo");
        // Included in both report modes; a null or empty read omits the section.
        if((strFileData != null) && 
    	   (strFileData.length() > 0)) {
	       strReport += "\n<<< /proc/cpuinfo >>>\n\n";
           strReport += strFileData;
        }		

   	    //
   	    // CPUIDs
       	//
        
        if(sstObj.CPUInfo_isX86) {
            // The register dump runs only when the singleton marks the CPU as x86, and it is added
            // only when non-empty.
            String strCPUIDData = SysInfo.dumpCPUIDRegisters();
		    if((strCPUIDData != null) && 
		    	      (strCPUIDData.length() > 0)) {
			    	     strReport += "\n<<< CPUID Registers >>>\n\n";
			    	     strReport += strCPUIDData;
		    } 	    
        }
        
   	    //
   	    // Directories
   	    //
        
        if(httpCompatible) {
	        // Both library directories are given the same nine name strings, and each listing is
	        // added under its own header only when the result is non-empty.
	        String strLibDirData = SysInfo.enumDirContent("/system/lib",
	    	                                              "OPENCL", "OCL", 
	    	                                              "OPENCV", "OCV", 
	    	                                              "CUDA", "COMPUTE", 
	    	                                              "LLVM", 
	    	                                              "VULKAN", "VK");
	        String strVendorLibDirData = SysInfo.enumDirContent("/system/vendor/lib",
						                                        "OPENCL", "OCL", 
						                                        "OPENCV", "OCV", 
						                                        "CUDA", "COMPUTE", 
						                                        "LLVM", 
						                                        "VULKAN", "VK");
	        if((strLibDirData != null) && (strLibDirData.length() > 0)) {
	    	   strReport += "\n<<< Directory /system/lib >>>\n\n";
	    	   strReport += strLibDirData;
	        }
	        
	        if((strVendorLibDirData != null) && (strVendorLibDirData.length() > 0)) {
	    	   strReport += "\n<<< Directory /system/vendor/lib >>>\n\n";
	    	   strReport += strVendorLibDirData;
	        }
	        
	        String[] arrSysDirs = {
	        		               "/system/vendor/lib/egl",
	        		               "/sys/bus/i2c/drivers",
	        		               "/sys/bus/platform/drivers",
	        		               "/sys/bus/spi/drivers",
	        		               "/sys/class/camera",
	        		               "/sys/class/camera/front",
	        		               "/sys/class/camera/rear",
	        		               "/sys/class/fingerprint",
	        		               "/sys/class/fingerprint/fingerprint",
	        		               "/sys/class/graphics",
	        		               "/sys/class/graphics/fb0",
	        		               "/sys/devices/platform/host1x",
	        		               "/sys/devices/platform/host1x/gk20a.0",
	        		               "/sys/devices/platform/host1x/gm20b.0",
	        		               "/sys/devices/virtual/camera",
	        		               "/sys/devices/virtual/camera/front",
	        		               "/sys/devices/virtual/camera/rear",
	        		               "/sys/devices/virtual/fingerprint",
	        		               "/sys/devices/virtual/fingerprint/fingerprint",
	        		               "/sys/devices/virtual/graphics",
	        		               "/sys/devices/virtual/graphics/fb0",
	        		               "/sys/kernel",
	        		               "/sys/kernel/tegra_cap",
	        		               "/sys/kernel/tegra_emc",
	        		               "/sys/kernel/tegra_gpu"};
	    
	        // i_var, declared at the top, is reused as the loop index. Each directory is
	        // enumerated with all nine extra arguments null and gets a header only when its
	        // listing is non-empty.
	        for(i_var=0;i_var<arrSysDirs.length;i_var++) {
	    	    String strThisDir = arrSysDirs[i_var];
    	        String strSysDir = SysInfo.enumDirContent(strThisDir, null, null, null, null, null, null, null, null, null);
    	        if((strSysDir != null) && (strSysDir.length() > 0)) {
    	    	   strReport += "\n<<< Directory " + strThisDir + " >>>\n\n";
    	    	   strReport += strSysDir;
    	        }   	
	        }
        }

   	    //
   	    // GPUSysFs
       	//

        if(httpCompatible) {
        	// Unlike the directory sections, this group writes its header unconditionally and
        	// lists every path even when the read fails, each followed by a blank line.
        	String[] arrSysFiles = {
		                    GSYS_FILE01, GSYS_FILE02, GSYS_FILE03, "/sys/devices/platform/gpusysfs/gpu_governor", 
		                    GSYS_FILE04, GSYS_FILE05, GSYS_FILE06, GSYS_FILE07, GSYS_FILE08, GSYS_FILE09, GSYS_FILE10};
	        strReport += "\n<<< GpuSysFs Files >>>\n\n";
	        for(int i_SysFiles = 0; i_SysFiles < arrSysFiles.length; i_SysFiles++) {
	    	    String strFileName = arrSysFiles[i_SysFiles];
	    	    String strFileData2 = SysInfo.readSystemFile_Str_New(strFileName);
			    strReport += strFileName + ": " + strAsterisksOrFailed(strFileData2) + "\n";
			    strReport += "\n";
	        }
        }

        //
        // Mali
        //

        if(httpCompatible) {
        	// Same per-file pattern as the GpuSysFs group, covering the Mali constants plus the
        	// dvfs_governor and vol literals.
        	String[] arrSysFiles_Mali = {MALI_FILE1, MALI_FILE2, MALI_FILE3, MALI_FILE4, MALI_FILE5, "/sys/class/misc/mali0/device/dvfs_governor", 
		                    MALI_FILE6, MALI_FILE7, MALI_FILE8, MALI_FILE9, "/sys/class/misc/mali0/device/vol"};
	        strReport += "\n<<< Mali Files >>>\n\n";
	        for(int i_SysFiles = 0; i_SysFiles < arrSysFiles_Mali.length; i_SysFiles++) {
	    	    String strFileName = arrSysFiles_Mali[i_SysFiles];
	    	    String strFileData2 = SysInfo.readSystemFile_Str_New(strFileName);
			    strReport += strFileName + ": " + strAsterisksOrFailed(strFileData2) + "\n";
			    strReport += "\n";
	        }
        }
     	
        //
        // OMAP
        //

        if(httpCompatible) {
        	// The OMAP, PXA and Tegra groups below repeat the same header, per-file read and
        	// blank-line pattern.
        	String[] arrSysFiles_OMAP = {OMAP_FILE1, OMAP_FILE2};
	        strReport += "\n<<< OMAP Files >>>\n\n";
	        for(int i_SysFiles = 0; i_SysFiles < arrSysFiles_OMAP.length; i_SysFiles++) {
	    	    String strFileName = arrSysFiles_OMAP[i_SysFiles];
	    	    String strFileData2 = SysInfo.readSystemFile_Str_New(strFileName);
			    strReport += strFileName + ": " + strAsterisksOrFailed(strFileData2) + "\n";
			    strReport += "\n";
	        }
        }
     	
        //
        // PXA
        //

        if(httpCompatible) {
        	String[] arrSysFiles_PXA = {PXA_FILE1, PXA_FILE2, PXA_FILE3};
	        strReport += "\n<<< PXA Files >>>\n\n";
	        for(int i_SysFiles = 0; i_SysFiles < arrSysFiles_PXA.length; i_SysFiles++) {
	    	    String strFileName = arrSysFiles_PXA[i_SysFiles];
	    	    String strFileData2 = SysInfo.readSystemFile_Str_New(strFileName);
			    strReport += strFileName + ": " + strAsterisksOrFailed(strFileData2) + "\n";
			    strReport += "\n";
	        }
        }
     	
        //
        // Tegra
        //

        if(httpCompatible) {
        	// The Tegra list mixes TEGRA_FILE1 with two literal soc0 paths.
        	String[] arrSysFiles_Tegra = {TEGRA_FILE1, "/sys/devices/soc0/revision", "/sys/devices/soc0/soc_id"};
	        strReport += "\n<<< Tegra Files >>>\n\n";
	        for(int i_SysFiles = 0; i_SysFiles < arrSysFiles_Tegra.length; i_SysFiles++) {
	    	    String strFileName = arrSysFiles_Tegra[i_SysFiles];
	    	    String strFileData2 = SysInfo.readSystemFile_Str_New(strFileName);
			    strReport += strFileName + ": " + strAsterisksOrFailed(strFileData2) + "\n";
			    strReport += "\n";
	        }
        }

        //
   	    // Temperatures
       	//
        
        String strSysTZData = SysInfo.enumTZTemps_New();
        // Both temperature sections are added in either mode, each only when its enumeration
        // returns text.
        if((strSysTZData != null) && (strSysTZData.length() > 0)) {
	    	   strReport += "\n<<< TZ Temperatures >>>\n\n";
	    	   strReport += strSysTZData;
        }  	
        
        String strSysHWMonData = SysInfo.enumHWMonTemps_New();
        if((strSysHWMonData != null) && (strSysHWMonData.length() > 0)) {
	    	   strReport += "\n<<< HWMon Temperatures >>>\n\n";
	    	   strReport += strSysHWMonData;
        }  	

   	    //
   	    // CPUFreq/DevFreq
   	    //
        
        if(httpCompatible) {
	        // Frequency folder dumps belong to the full report only.
	        String strSysCPUFreqData = SysInfo.enumCPUFreqFolders_New();
	        if((strSysCPUFreqData != null) && (strSysCPUFreqData.length() > 0)) {
		       strReport += "\n<<< CPUFreq >>>\n\n";
		       strReport += strSysCPUFreqData;
	        }  	
	        
	        String strSysDevFreqData = SysInfo.enumDevFreqFolders_New();
	        if((strSysDevFreqData != null) && (strSysDevFreqData.length() > 0)) {
		       strReport += "\n<<< DevFreq >>>\n\n";
		       strReport += strSysDevFreqData;
	        }
        }

	    //
   	    // /proc/mtkdev
       	//

        if(httpCompatible) {
			// strFileData, which held /proc/cpuinfo, is reused for /proc/mtkdev. cpuinfo has
			// already been appended, so overwriting it loses nothing.
			strFileData = SysInfo.readSystemFile_Str_New("/proc/mtkdev");
			if((strFileData != null) && 
			   (strFileData.length() > 0)) {
			   strReport += "\n<<< /proc/mtkdev >>>\n\n";
			   strReport += strFileData;
			}
        }
	       
   		//
   		// Battery Files
   		//
        
        if(httpCompatible) {
	    	// Fifteen paths: the thirteen constants plus the chg_temp and usb_temp literals, each
	    	// printed with its content or < Failed >.
	    	String[] arrSysFiles_Battery = {
	    			                        BATT_FILE01, 
	    			                        BATT_FILE02, BATT_FILE03, BATT_FILE04, BATT_FILE05, 
				                            BATT_FILE06,	
				                            BATT_FILE07, BATT_FILE08, BATT_FILE09, BATT_FILE10, "/sys/class/power_supply/battery/chg_temp", 
	                                        BATT_FILE11, BATT_FILE12, "/sys/class/power_supply/battery/usb_temp", BATT_FILE13 
	                                       };
	        strReport += "\n<<< Battery Files >>>\n\n";
	        for(int i_SysFiles = 0; i_SysFiles < arrSysFiles_Battery.length; i_SysFiles++) {
	    	    String strFileName = arrSysFiles_Battery[i_SysFiles];
	    	    String strFileData2 = SysInfo.readSystemFile_Str_New(strFileName);
			    strReport += strFileName + ": " + strAsterisksOrFailed(strFileData2) + "\n";
			    strReport += "\n";
	        }
        }
   		
   		
        //
        // TelephonyManager
        //
           
        if(httpCompatible) {        
            // If no TelephonyManager is returned, the whole section is skipped.
            TelephonyManager telephonyManager = (TelephonyManager)theActivity.getSystemService(Context.TELEPHONY_SERVICE);
		    if(telephonyManager != null) {
		        String strTelechonyData = SysInfo.enumTelephonyManagerMethodNames_New(telephonyManager);
		        if((strTelechonyData != null) && (strTelechonyData.length() > 0)) {
		        	   strReport += "\n<<< TelephonyManager Method Names >>>\n\n";
		        	   strReport += strTelechonyData;
		        }
		    }
        }

        //
        // EthernetManager
        //
        
        if(httpCompatible) {
	        // The EthernetManager and EthernetDevInfo lists take no input from here and are added
	        // only when non-empty.
	        String strEthernetData = SysInfo.enumEthernetManagerMethodNames_New();
	        if((strEthernetData != null) && (strEthernetData.length() > 0)) {
	        	   strReport += "\n<<< EthernetManager Method Names >>>\n\n";
	        	   strReport += strEthernetData;
		    }        	
        }
        

        //
        // EthernetDevInfo
        //
        
        if(httpCompatible) {
	        String strEthernetDevInfoData = SysInfo.enumEthernetDevInfoMethodNames_New();
	        if((strEthernetDevInfoData != null) && (strEthernetDevInfoData.length() > 0)) {
	        	   strReport += "\n<<< EthernetDevInfo Method Names >>>\n\n";
	        	   strReport += strEthernetDevInfoData;
		    }  	
        }
        
        //
   	    // Comment Section
   	    //
        
        strReport += "\n<<< Comment >>>\n\n";
	    // Always appended last, leaving a prompt under which the user can type when the report is
	    // sent as an e-mail body.
	    strReport += "Enter your comment here:" + "\n\n";
	    		   		
		return strReport;
	}
	
	/**
	 * Builds a report with generateReport and offers it through an ACTION_SEND chooser addressed
	 * to strRecp, returning at once on a null Activity. If no app can handle the chooser intent,
	 * ActivityNotFoundException is caught and a long toast is shown instead.
	 */
	public static void sendReportInEmail(String strRecp, String strSubject, Activity theActivity, boolean reportTZTemps) {
		if(theActivity == null)
			return;
		
        // A null list is enough, because only generateReport is called on this instance.
        InfoPage myInfo = new InfoPage(null);
        
        String messageBody = "";
	    // The indeterminate dialog is shown, and then generateReport runs on this same thread,
	    // including its sleep and file reads; the dialog is cancelled once the text is ready.
	    ProgressDialog dialog = ProgressDialog.show(theActivity, "Creating report", "Please wait...", true);

        // A non-empty recipient selects the full report; an empty one leaves out the summary and
        // the sections marked httpCompatible. strRecp must not be null.
        messageBody = myInfo.generateReport(strRecp.length() > 0, theActivity, reportTZTemps);

        if (dialog != null)
       	 dialog.cancel();

        // Create the intent to send email
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// Numbered debug markers under the tag sendReportInEmail trace progress through the intent
		// setup.
		Log.d("sendReportInEmail","*** 1 ***");
		// The message/rfc822 type asks for apps that handle e-mail messages.
		emailIntent.setType("message/rfc822");
		// EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped; an empty
		// strRecp yields an array holding one empty string.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { strRecp });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		Log.d("sendReportInEmail","*** 2 ***");
        // The whole report goes in as the body text.
        emailIntent.putExtra(Intent.EXTRA_TEXT, messageBody);
		Log.d("sendReportInEmail","*** 3 ***");

		// Here we give a title to the chooser
		try {
			//start the intent
			theActivity.startActivity(Intent.createChooser(emailIntent, "Sending e-mail..."));
			
		}
		catch (ActivityNotFoundException ex) {
			//show an error message
			Toast.makeText(theActivity, "There are no e-mail clients installed.", Toast.LENGTH_LONG).show();
		}        
	}
}
