/*
 * Collects device facts by reading Build fields, a system property, /proc and /sys text files and
 * a few framework services, all through static methods that share no mutable state. Most readers
 * go through readSystemFile_Str_New and parseLeadingLong and try several driver locations in a
 * fixed order, keeping the first plausible value. The enum methods build multi-line "name: value"
 * reports over directories ordered by listDir. Only dumpCPUIDRegisters depends on outside state,
 * the x86 flag of SysInfoSingleTon.
 */
package com.melbetia.updatesoftwareappchecker.info;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static readers for Build values, /proc and /sys files and a few framework services. Where a
 * value cannot be read, strings come back null or "", numbers -1, and listings "".
 */
public class SysInfo {

    /**
     * Driver folders the GPU readers try in a fixed order; devfreq is the generic fallback scanned
     * by getGPUDevFreqDir.
     */
    private static final String KGSL_DIR = "/sys/class/kgsl/kgsl-3d0";
    private static final String GPUSYSFS_DIR = "/sys/devices/platform/gpusysfs";
    private static final String MALI_DIR = "/sys/class/misc/mali0/device";
    private static final String DEVFREQ_DIR = "/sys/class/devfreq";
    /**
     * Matches the first integer with an optional minus sign, so parseLeadingLong turns "  3825000
     * kB" into 3825000.
     */
    private static final Pattern NUMBER = Pattern.compile("-?[0-9]+");

    //
    // Build values
    //

    public static String build_Unknown() {
        return Build.UNKNOWN;
    }

    /**
     * Substitutes Build.UNKNOWN for a null field so callers can compare the result without a null
     * check.
     */
    public static String build_Manufacturer() {
        return (Build.MANUFACTURER != null) ? Build.MANUFACTURER : Build.UNKNOWN;
    }

    public static String build_Hardware() {
        return (Build.HARDWARE != null) ? Build.HARDWARE : Build.UNKNOWN;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The ro.board.platform system property, "" when it is not set, null when it cannot be read.
     */
    public static String getBuildPropPlatform() {
        try {
            // SystemProperties is a hidden framework class, so the catch also covers a
            // LinkageError when it cannot be resolved at run time.
            return SystemProperties.get("ro.board.platform", "");
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    public static String getSoCModel_Str_New() {
        // Tries three sources in order: Build.SOC_MODEL on API 31 and later, the Hardware line of
        // /proc/cpuinfo, then ro.board.platform. isKnown skips null, empty and "unknown" values,
        // but the last source is returned as it is.
        if (Build.VERSION.SDK_INT >= 31) {
            String socModel = Build.SOC_MODEL;
            if (isKnown(socModel))
                return socModel;
        }
        String hardware = cpuInfoField(readSystemFile_Str_New("/proc/cpuinfo"), "Hardware");
        if (isKnown(hardware))
            return hardware;
        return getBuildPropPlatform();
    }

    /**
     * "ARMv8" style text from the "CPU architecture" line of /proc/cpuinfo, else the primary ABI,
     * else "".
     */
    public static String getCPUCoreArchitecture_Str_New() {
        String arch = cpuInfoField(readSystemFile_Str_New("/proc/cpuinfo"), "CPU architecture");
        if ((arch != null) && (arch.length() > 0))
            return Character.isDigit(arch.charAt(0)) ? "ARMv" + arch : arch;
        if ((Build.SUPPORTED_ABIS != null) && (Build.SUPPORTED_ABIS.length > 0) && (Build.SUPPORTED_ABIS[0] != null))
            return Build.SUPPORTED_ABIS[0];
        return "";
    }

    public static int getCPUCoreCount() {
        String[] names = new File("/sys/devices/system/cpu").list();
        int count = 0;
        if (names != null) {
            for (String name : names) {
                // Only cpuN entries count, so siblings such as cpufreq or cpuidle are ignored;
                // cpu0 to cpu7 gives 8, and no match falls back to the JVM processor count.
                if (name.matches("cpu[0-9]+"))
                    count++;
            }
        }
        return (count > 0) ? count : Runtime.getRuntime().availableProcessors();
    }

    //
    // Memory
    //

    public static long getTotalMemoryMB(Context context) {
        long kB = readMemInfoKB("MemTotal");
        // Integer division rounds down: 3825000 kB gives 3735 MB. A missing or zero MemTotal falls
        // back to ActivityManager.
        if (kB > 0)
            return kB / 1024;
        ActivityManager.MemoryInfo memInfo = getMemoryInfo(context);
        return ((memInfo != null) && (memInfo.totalMem > 0)) ? memInfo.totalMem / (1024 * 1024) : -1;
    }

    public static long getAvailMemoryMB(Context context) {
        long kB = readMemInfoKB("MemAvailable");
        // Unlike the total, 0 is accepted here. Kernels without a MemAvailable line yield -1 and
        // fall back to availMem, which is used only when totalMem shows that the service answered.
        if (kB >= 0)
            return kB / 1024;
        ActivityManager.MemoryInfo memInfo = getMemoryInfo(context);
        return ((memInfo != null) && (memInfo.totalMem > 0)) ? memInfo.availMem / (1024 * 1024) : -1;
    }

    /** The kB value of one /proc/meminfo line, or -1. */
    private static long readMemInfoKB(String key) {
        String memInfo = readSystemFile_Str_New("/proc/meminfo");
        if (memInfo == null)
            return -1;
        for (String line : memInfo.split("\n")) {
            // Matching the key together with its colon keeps "Active" from hitting the
            // "Active(anon):" line.
            if (line.startsWith(key + ":"))
                return parseLeadingLong(line.substring(key.length() + 1));
        }
        return -1;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        // A null context or a missing service gives null, which both memory readers turn into -1.
        ActivityManager am = (context != null) ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) : null;
        if (am == null)
            return null;
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        return memInfo;
    }

    //
    // GPU
    //

    /** {min, max} in MHz, or null. */
    public static long[] getGPUClockRange_MHz() {
        long min = readFreqMHz(GPUSYSFS_DIR + "/gpu_min_clock");
        long max = readFreqMHz(GPUSYSFS_DIR + "/gpu_max_clock");
        // Each fallback runs only while min or max is still not positive, so the first source that
        // supplies both values wins.
        if ((min <= 0) || (max <= 0)) {
            min = readFreqMHz(KGSL_DIR + "/min_clock_mhz");
            max = readFreqMHz(KGSL_DIR + "/max_clock_mhz");
        }
        if ((min <= 0) || (max <= 0)) {
            String freqs = readSystemFile_Str_New(MALI_DIR + "/available_frequencies");
            // Reset so that a half-read kgsl pair never mixes with the values read here.
            min = max = -1;
            if (freqs != null) {
                // Each listed frequency is converted on its own: "100000000 400000000 200000000"
                // gives min 100 and max 400.
                for (String token : freqs.trim().split("\\s+")) {
                    long mhz = toMHz(parseLeadingLong(token));
                    if (mhz <= 0)
                        continue;
                    if ((min <= 0) || (mhz < min))
                        min = mhz;
                    if (mhz > max)
                        max = mhz;
                }
            }
        }
        if ((min <= 0) || (max <= 0)) {
            // Last resort: min_freq and max_freq of the GPU device that getGPUDevFreqDir finds.
            String devFreqDir = getGPUDevFreqDir();
            if (devFreqDir != null) {
                min = readFreqMHz(devFreqDir + "/min_freq");
                max = readFreqMHz(devFreqDir + "/max_freq");
            }
        }
        return ((min > 0) && (max > 0)) ? new long[] { min, max } : null;
    }

    /** Current GPU clock in MHz, -1 when unknown; never null. */
    public static Long getCurrentGPUClock_MHz() {
        // Files are tried in this order and the first positive reading wins; devfreq cur_freq is
        // read only after all four fail.
        String[] files = { GPUSYSFS_DIR + "/gpu_clock", MALI_DIR + "/clock", KGSL_DIR + "/clock_mhz", KGSL_DIR + "/gpuclk" };
        for (String file : files) {
            long mhz = readFreqMHz(file);
            if (mhz > 0)
                return mhz;
        }
        String devFreqDir = getGPUDevFreqDir();
        if (devFreqDir != null) {
            long mhz = readFreqMHz(devFreqDir + "/cur_freq");
            if (mhz > 0)
                return mhz;
        }
        return -1L;
    }

    /** GPU load in percent, -1 when unknown. */
    public static int getGPUUtilization() {
        long util = parseLeadingLong(readSystemFile_Str_New(MALI_DIR + "/utilization"));
        // Out-of-range readings and the -1 from a missing file both fall through to the next
        // source.
        if ((util >= 0) && (util <= 100))
            return (int) util;
        // A text such as "37 %" parses to 37.
        util = parseLeadingLong(readSystemFile_Str_New(KGSL_DIR + "/gpu_busy_percentage"));
        if ((util >= 0) && (util <= 100))
            return (int) util;
        // gpubusy holds "busy total" cycle counts for the last sample window.
        String busy = readSystemFile_Str_New(KGSL_DIR + "/gpubusy");
        if (busy != null) {
            String[] parts = busy.trim().split("\\s+");
            if (parts.length >= 2) {
                long busyCount = parseLeadingLong(parts[0]);
                long total = parseLeadingLong(parts[1]);
                // Example: "250 1000" gives 25. total must be positive so there is no division by
                // zero, and the result is capped at 100.
                if ((busyCount >= 0) && (total > 0))
                    return (int) Math.min(100, busyCount * 100 / total);
            }
        }
        return -1;
    }

    /** The kgsl devfreq folder, else the first devfreq device whose name looks like a GPU. */
    private static String getGPUDevFreqDir() {
        // The kgsl devfreq subfolder comes first; otherwise the natural order from listDir decides
        // which matching device is picked.
        if (new File(KGSL_DIR + "/devfreq").isDirectory())
            return KGSL_DIR + "/devfreq";
        for (String name : listDir(DEVFREQ_DIR)) {
            String lower = name.toLowerCase(Locale.ENGLISH);
            if (lower.contains("gpu") || lower.contains("mali") || lower.contains("kgsl") || lower.contains("g3d"))
                return DEVFREQ_DIR + "/" + name;
        }
        return null;
    }

    private static long readFreqMHz(String path) {
        // A missing or unparsable file gives -1 from parseLeadingLong, and toMHz keeps it at -1.
        return toMHz(parseLeadingLong(readSystemFile_Str_New(path)));
    }

    /** Guesses the unit of a clock value (Hz, kHz or MHz) from its size and returns MHz. */
    private static long toMHz(long value) {
        // Values of 20,000,000 and up are read as Hz, 20,000 and up as kHz, smaller ones as MHz:
        // 585000000, 585000 and 585 all give 585. Zero and negative values become -1.
        if (value <= 0)
            return -1;
        if (value >= 20000000L)
            return value / 1000000L;
        if (value >= 20000L)
            return value / 1000L;
        return value;
    }

    //
    // Battery
    //

    public static class BatteryInfo {
        /**
         * 0 means no charger, which is what EXTRA_PLUGGED reports on battery.
         */
        public int powerSource = 0;
        public String level = "";
        public int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
        public String chargeRate_Str = "";
        /**
         * Zero and the empty string remain when the charge rate is not requested or the current
         * cannot be read.
         */
        public int chargeRate_uA = 0;
        /**
         * Integer.MIN_VALUE marks "not read", the same value getBatteryInfo treats as an
         * unsupported current reading.
         */
        public int chargeRate_uA_Raw = Integer.MIN_VALUE;
    }

    /**
     * Reads the sticky battery broadcast and the current from BatteryManager. The level is a
     * percentage with levelDecimals decimals, e.g. "85.0 %" for 1. The charge rate is signed by the
     * status (negative while discharging) and shown as mA without sign; the raw reading is kept
     * as reported. Always returns an object.
     */
    public static BatteryInfo getBatteryInfo(Context context, int levelDecimals, boolean readChargeRate, boolean readRawCurrent) {
        BatteryInfo info = new BatteryInfo();
        if (context == null)
            return info;

        // A null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering anything, or null if none is stored.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            info.powerSource = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            info.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Example: level 57, scale 100 and levelDecimals 0 give "57 %". Math.max keeps a
            // negative count from producing an invalid format string.
            if ((level >= 0) && (scale > 0))
                info.level = String.format(Locale.ENGLISH, "%." + Math.max(0, levelDecimals) + "f %%", level * 100f / scale);
        }

        // Skips the BatteryManager lookup when neither current value is wanted.
        if (!readChargeRate && !readRawCurrent)
            return info;
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // A missing service is mapped to the same Integer.MIN_VALUE as an unsupported property, so
        // both cases return with the defaults.
        int raw = (bm != null) ? bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) : Integer.MIN_VALUE;
        if (raw == Integer.MIN_VALUE)
            return info;
        if (readRawCurrent)
            info.chargeRate_uA_Raw = raw;
        if (readChargeRate) {
            // Math.abs never sees MIN_VALUE, which has returned above. The sign comes from the
            // status alone: raw -450000 while charging gives chargeRate_uA 450000 and
            // chargeRate_Str "450".
            int uA = Math.abs(raw);
            info.chargeRate_uA = (info.status == BatteryManager.BATTERY_STATUS_DISCHARGING) ? -uA : uA;
            info.chargeRate_Str = Integer.toString(uA / 1000);
        }
        return info;
    }

    //
    // Misc
    //

    /** Marketing (dessert) name of an Android release such as "4.4" or "15", "" when unknown. */
    public static String decodeAndroidRelease_New(String release) {
        if (release == null)
            return "";
        // Splitting on runs of non-digits yields the numbers: "4.4.2" gives 4 and 4, so KitKat,
        // and "2.3.6" gives Gingerbread. A missing minor counts as 0, so "2" is Eclair.
        String[] parts = release.trim().split("[^0-9]+");
        // A release with no digits, such as "R", gives major -1 and the default empty name.
        int major = (parts.length > 0) ? (int) parseLeadingLong(parts[0]) : -1;
        int minor = (parts.length > 1) ? (int) parseLeadingLong(parts[1]) : 0;
        switch (major) {
            case 1:
                return (minor == 5) ? "Cupcake" : (minor == 6) ? "Donut" : "";
            case 2:
                return (minor <= 1) ? "Eclair" : (minor == 2) ? "Froyo" : "Gingerbread";
            case 3:
                return "Honeycomb";
            case 4:
                return (minor == 0) ? "Ice Cream Sandwich" : (minor <= 3) ? "Jelly Bean" : "KitKat";
            case 5:
                return "Lollipop";
            case 6:
                return "Marshmallow";
            case 7:
                return "Nougat";
            case 8:
                return "Oreo";
            case 9:
                return "Pie";
            case 10:
                return "Quince Tart";
            case 11:
                return "Red Velvet Cake";
            case 12:
                return "Snow Cone";
            case 13:
                return "Tiramisu";
            case 14:
                return "Upside Down Cake";
            case 15:
                return "Vanilla Ice Cream";
            case 16:
                return "Baklava";
            default:
                return "";
        }
    }

    public static boolean isAndroidEmulator() {
        // Null Build fields become "", and a single matching hint in any of the four fields is
        // enough to return true.
        String fingerprint = str(Build.FINGERPRINT);
        String hardware = str(Build.HARDWARE);
        String model = str(Build.MODEL);
        String product = str(Build.PRODUCT);
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown") || fingerprint.contains("emulator")
                || hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox86")
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")
                || product.startsWith("sdk_") || product.equals("sdk") || product.contains("emulator");
    }

    /**
     * True when an su binary is found in the usual places or the build is signed with test keys.
     * The context is not needed for these checks.
     */
    public static boolean checkRootedDevice(Context context) {
        String[] suPaths = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su",
                             "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
                             "/su/bin/su", "/system/app/Superuser.apk" };
        for (String path : suPaths) {
            if (new File(path).exists())
                return true;
        }
        // The build tags are checked only after no su path was found; null tags count as none.
        return str(Build.TAGS).contains("test-keys");
    }

    /** Mount points from /proc/mounts that look like SD cards or storage volumes. */
    public static ArrayList<String> getSDCardMountPoints() {
        ArrayList<String> mountPoints = new ArrayList<>();
        String mounts = readSystemFile_Str_New("/proc/mounts");
        if (mounts == null)
            return mountPoints;
        for (String line : mounts.split("\n")) {
            // A /proc/mounts line holds device, mount point, type and options, so fields[1] is the
            // mount point; shorter lines are skipped.
            String[] fields = line.trim().split("\\s+");
            if (fields.length < 2)
                continue;
            String mountPoint = fields[1];
            // The "sdcard" test ignores case but the prefix tests do not. A point mounted twice is
            // listed once, in file order.
            if ((mountPoint.toLowerCase(Locale.ENGLISH).contains("sdcard") || mountPoint.startsWith("/storage/")
                    || mountPoint.startsWith("/mnt/media_rw/")) && !mountPoints.contains(mountPoint))
                mountPoints.add(mountPoint);
        }
        return mountPoints;
    }

    /** The whole text of a file, or null when it cannot be read. */
    public static String readSystemFile_Str_New(String path) {
        if (path == null)
            return null;
        try (FileReader reader = new FileReader(path)) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            // read returns -1 at end of file; until then each chunk of up to 4096 chars is
            // appended.
            while ((n = reader.read(buf)) > 0)
                sb.append(buf, 0, n);
            return sb.toString();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * x86 only: the basic and extended CPUID leaves from the Linux cpuid device (usually readable
     * by root only), one "leaf: EAX EBX ECX EDX" line each, or "".
     */
    public static String dumpCPUIDRegisters() {
        // Gated by the x86 flag of the singleton; on other devices nothing is opened and the
        // result is "".
        if (!SysInfoSingleTon.getInstance().CPUInfo_isX86)
            return "";
        StringBuilder sb = new StringBuilder();
        try (RandomAccessFile cpuid = new RandomAccessFile("/dev/cpu/0/cpuid", "r")) {
            // Leaf 0 reports the highest basic leaf and leaf 0x80000000 the highest extended one,
            // both in EAX.
            for (long base : new long[] { 0L, 0x80000000L }) {
                int[] regs = readCPUID(cpuid, base);
                // The mask reads EAX as unsigned so extended values stay above base, and each
                // range is capped at 33 leaves. Example: EAX 0x0D at base 0 dumps leaves 0 to
                // 0x0D, and a maximum below base dumps nothing.
                long last = Math.min(regs[0] & 0xFFFFFFFFL, base + 0x20);
                for (long leaf = base; leaf <= last; leaf++) {
                    regs = readCPUID(cpuid, leaf);
                    sb.append(String.format(Locale.ENGLISH, "%08X: %08X %08X %08X %08X\n", leaf, regs[0], regs[1], regs[2], regs[3]));
                }
            }
        } catch (IOException | RuntimeException e) {
            return "";
        }
        return sb.toString();
    }

    /** The device returns EAX, EBX, ECX, EDX (little endian) for the leaf given as file offset. */
    private static int[] readCPUID(RandomAccessFile cpuid, long leaf) throws IOException {
        byte[] buf = new byte[16];
        // The leaf number is the file offset, and the 16 bytes there hold the four registers.
        cpuid.seek(leaf);
        cpuid.readFully(buf);
        int[] regs = new int[4];
        for (int i = 0; i < 16; i++)
            regs[i / 4] |= (buf[i] & 0xFF) << (8 * (i % 4));
        return regs;
    }

    /**
     * Lists a directory, one "name: <DIR>" or "name: size" line per entry, sorted by name. With
     * all filters null every entry is listed, else only names containing one of the filters
     * (ignoring case). Returns null when the directory cannot be listed.
     */
    public static String enumDirContent(String dir, String... filters) {
        // A null, missing or non-directory path gives null, while a readable empty directory gives
        // "".
        if ((dir == null) || !new File(dir).isDirectory())
            return null;
        StringBuilder sb = new StringBuilder();
        for (String name : listDir(dir)) {
            if (!matchesFilter(name, filters))
                continue;
            File file = new File(dir, name);
            // File.length gives 0 for an entry it cannot measure.
            sb.append(name).append(": ").append(file.isDirectory() ? "<DIR>" : Long.toString(file.length())).append("\n");
        }
        return sb.toString();
    }

    private static boolean matchesFilter(String name, String[] filters) {
        // anyFilter records whether a non-null filter exists; with none, or when the method is
        // called with no filters, every name matches. Example: filters ("temp", null) match
        // "Temp_Input" once both are upper-cased.
        boolean anyFilter = false;
        String upper = name.toUpperCase(Locale.ENGLISH);
        if (filters != null) {
            for (String filter : filters) {
                if (filter == null)
                    continue;
                anyFilter = true;
                if (upper.contains(filter.toUpperCase(Locale.ENGLISH)))
                    return true;
            }
        }
        return !anyFilter;
    }

    /** "thermal_zoneN (type): temp" per thermal zone. */
    public static String enumTZTemps_New() {
        StringBuilder sb = new StringBuilder();
        String base = "/sys/class/thermal";
        for (String zone : listDir(base)) {
            // Only thermal_zone entries are read, so cooling_device folders are skipped; an
            // unreadable type or temp file shows as empty text.
            if (!zone.startsWith("thermal_zone"))
                continue;
            // The temp value is printed exactly as the file holds it, with no unit conversion.
            sb.append(zone).append(" (").append(readTrimmed(base + "/" + zone + "/type")).append("): ")
              .append(readTrimmed(base + "/" + zone + "/temp")).append("\n");
        }
        return sb.toString();
    }

    /** "hwmonN (name) tempX_input: value" per hwmon temperature input. */
    public static String enumHWMonTemps_New() {
        StringBuilder sb = new StringBuilder();
        String base = "/sys/class/hwmon";
        for (String hwmon : listDir(base)) {
            String dir = base + "/" + hwmon;
            // The name file is read once per hwmon folder and reused for all of its tempN_input
            // lines.
            String name = readTrimmed(dir + "/name");
            for (String file : listDir(dir)) {
                if (file.startsWith("temp") && file.endsWith("_input"))
                    sb.append(hwmon).append(" (").append(name).append(") ").append(file).append(": ")
                      .append(readTrimmed(dir + "/" + file)).append("\n");
            }
        }
        return sb.toString();
    }

    /** "cpuN/cpufreq/file: value" for each readable file in the cpufreq folders. */
    public static String enumCPUFreqFolders_New() {
        StringBuilder sb = new StringBuilder();
        String base = "/sys/devices/system/cpu";
        for (String cpu : listDir(base)) {
            // Only cpuN folders are read; a CPU without a cpufreq folder adds no lines, because
            // listDir returns an empty list.
            if (!cpu.matches("cpu[0-9]+"))
                continue;
            appendFolderFiles(sb, base + "/" + cpu + "/cpufreq", cpu + "/cpufreq/");
        }
        return sb.toString();
    }

    /** "device/file: value" for cur_freq, min_freq, max_freq and governor of each devfreq device. */
    public static String enumDevFreqFolders_New() {
        StringBuilder sb = new StringBuilder();
        for (String dev : listDir(DEVFREQ_DIR)) {
            // Only these four files are read per device; missing ones are left out rather than
            // printed empty.
            for (String file : new String[] { "cur_freq", "min_freq", "max_freq", "governor" }) {
                String value = readSystemFile_Str_New(DEVFREQ_DIR + "/" + dev + "/" + file);
                if (value != null)
                    sb.append(dev).append("/").append(file).append(": ").append(oneLine(value)).append("\n");
            }
        }
        return sb.toString();
    }

    public static String enumTelephonyManagerMethodNames_New(TelephonyManager telephonyManager) {
        // Uses the runtime class of the given manager, which may be a subclass of
        // TelephonyManager.
        return (telephonyManager != null) ? enumMethodNames(telephonyManager.getClass()) : "";
    }

    public static String enumEthernetManagerMethodNames_New() {
        // The class is looked up by name, so where it does not exist the result is "".
        return enumMethodNames("android.net.EthernetManager");
    }

    public static String enumEthernetDevInfoMethodNames_New() {
        return enumMethodNames("android.net.ethernet.EthernetDevInfo");
    }

    public static void openWebBrowser(Context context, String url) {
        if ((context == null) || (url == null))
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No browser installed; nothing to open.
        }
    }

    //
    // Shared helpers
    //

    /**
     * The value of the first "key : value" line of a /proc/cpuinfo text, comparing keys without
     * case and spaces ("Chip name" matches "chipname"), or null.
     */
    static String cpuInfoField(String cpuInfo, String key) {
        if (cpuInfo == null)
            return null;
        String wanted = normalizeKey(key);
        for (String line : cpuInfo.split("\n")) {
            // colon > 0 skips lines with no key. The first matching line wins, so on multi-core
            // cpuinfo the value comes from the first processor block.
            int colon = line.indexOf(':');
            if ((colon > 0) && normalizeKey(line.substring(0, colon)).equals(wanted))
                return line.substring(colon + 1).trim();
        }
        return null;
    }

    private static String normalizeKey(String key) {
        // Example: "CPU architecture" and "cpu architecture\t" both become "cpuarchitecture".
        return key.replaceAll("\\s+", "").toLowerCase(Locale.ENGLISH);
    }

    /** Entry names of a directory sorted naturally (cpu2 before cpu10), empty when unreadable. */
    private static ArrayList<String> listDir(String dir) {
        String[] names = new File(dir).list();
        // A missing or unreadable directory gives an empty list, so callers loop zero times
        // instead of checking for null.
        ArrayList<String> list = (names != null) ? new ArrayList<>(Arrays.asList(names)) : new ArrayList<String>();
        Collections.sort(list, (a, b) -> {
            // Sort by the name without its trailing number, then by that number, then by name.
            String pa = a.replaceAll("[0-9]+$", "");
            String pb = b.replaceAll("[0-9]+$", "");
            int cmp = pa.compareTo(pb);
            if (cmp == 0)
                cmp = Long.compare(parseLeadingLong(a.substring(pa.length())), parseLeadingLong(b.substring(pb.length())));
            // Equal numbers, as in cpu1 and cpu01, fall back to plain string order, so the order
            // is always fully determined.
            return (cmp != 0) ? cmp : a.compareTo(b);
        });
        return list;
    }

    /** Appends "prefix+file: value" for each readable regular file in the folder. */
    private static void appendFolderFiles(StringBuilder sb, String dir, String prefix) {
        for (String name : listDir(dir)) {
            // Subfolders such as stats are skipped; only regular files are read.
            if (!new File(dir, name).isFile())
                continue;
            String value = readSystemFile_Str_New(dir + "/" + name);
            if (value != null)
                sb.append(prefix).append(name).append(": ").append(oneLine(value)).append("\n");
        }
    }

    private static String readTrimmed(String path) {
        String value = readSystemFile_Str_New(path);
        return (value != null) ? oneLine(value) : "";
    }

    private static String oneLine(String value) {
        // Trims both ends and joins lines with a single space: "a\n  b\n" becomes "a b".
        return value.trim().replaceAll("\\s*\n\\s*", " ");
    }

    private static String enumMethodNames(String className) {
        try {
            return enumMethodNames(Class.forName(className));
        } catch (ClassNotFoundException | LinkageError e) {
            return "";
        }
    }

    /** "name(ParamTypes): ReturnType" per declared method, sorted, without synthetic ones. */
    private static String enumMethodNames(Class<?> cls) {
        // The TreeSet sorts the lines and drops duplicates, so overloads with identical simple
        // signatures appear once.
        TreeSet<String> lines = new TreeSet<>();
        try {
            for (Method method : cls.getDeclaredMethods()) {
                // Skips synthetic methods and names containing '$', such as lambda bodies.
                if (method.isSynthetic() || method.getName().contains("$"))
                    continue;
                StringBuilder params = new StringBuilder();
                for (Class<?> param : method.getParameterTypes()) {
                    if (params.length() > 0)
                        params.append(", ");
                    params.append(param.getSimpleName());
                }
                lines.add(method.getName() + "(" + params + "): " + method.getReturnType().getSimpleName());
            }
        } catch (RuntimeException | LinkageError e) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String line : lines)
            sb.append(line).append("\n");
        return sb.toString();
    }

    /** The first whole number in the text (a leading minus is kept), or -1. */
    private static long parseLeadingLong(String text) {
        if (text == null)
            return -1;
        // Example: "-12 mV" gives -12. Text with no digits gives -1, the same result as a real -1.
        Matcher m = NUMBER.matcher(text);
        if (!m.find())
            return -1;
        try {
            return Long.parseLong(m.group());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean isKnown(String value) {
        // The comparison ignores case, so "UNKNOWN" is rejected too.
        return (value != null) && (value.length() > 0) && !value.equalsIgnoreCase(Build.UNKNOWN);
    }

    private static String str(String value) {
        return (value != null) ? value : "";
    }
}
