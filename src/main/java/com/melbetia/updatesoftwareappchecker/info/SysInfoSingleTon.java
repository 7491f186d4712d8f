package com.melbetia.updatesoftwareappchecker.info;

/**
 * Values shared across pages. The CPU fields are parsed once from /proc/cpuinfo when the instance
 * is created; the OpenGL ES strings stay "" since nothing here queries GL.
 */
public class SysInfoSingleTon {

    /** Lines of interest from an ARM /proc/cpuinfo; each is null when its line is absent. */
    public static class ARMCPUInfo {
        public String hardware;
        public String chipName;
        public String msmHardware;
    }

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SysInfoSingleTon instance;

    public String DB_Device_Model = "";

    public boolean CPUInfo_isARM;
    public boolean CPUInfo_isX86;
    public ARMCPUInfo CPUInfo_ARM_CPUInfo = new ARMCPUInfo();
    public String CPUInfo_x86_ModelName;

    public String OGLES_Vendor = "";
    public String OGLES_Renderer = "";
    public String OGLES_Version = "";

    /**
     * Synchronized so two threads calling this first at the same time cannot both run the
     * constructor and read /proc/cpuinfo twice.
     */
    public static synchronized SysInfoSingleTon getInstance() {
        if (instance == null)
            instance = new SysInfoSingleTon();
        return instance;
    }

    private SysInfoSingleTon() {
        // Every field below comes from this one read, so the file is read once per process.
        String cpuInfo = SysInfo.readSystemFile_Str_New("/proc/cpuinfo");
        CPUInfo_ARM_CPUInfo.hardware = SysInfo.cpuInfoField(cpuInfo, "Hardware");
        CPUInfo_ARM_CPUInfo.chipName = SysInfo.cpuInfoField(cpuInfo, "Chip name");
        CPUInfo_ARM_CPUInfo.msmHardware = SysInfo.cpuInfoField(cpuInfo, "MSM Hardware");
        CPUInfo_x86_ModelName = SysInfo.cpuInfoField(cpuInfo, "model name");

        // x86 also has "processor : 0" lines, so only a non-numeric Processor value counts as ARM,
        // and 32-bit ARM kernels also print "model name", so ARM wins over x86.
        String processor = SysInfo.cpuInfoField(cpuInfo, "Processor");
        // Any one of these three signs is enough to count the CPU as ARM.
        CPUInfo_isARM = (SysInfo.cpuInfoField(cpuInfo, "CPU implementer") != null)
                || (CPUInfo_ARM_CPUInfo.hardware != null)
                || ((processor != null) && !processor.matches("[0-9]+"));
        CPUInfo_isX86 = !CPUInfo_isARM
                && ((SysInfo.cpuInfoField(cpuInfo, "vendor_id") != null) || (CPUInfo_x86_ModelName != null));
    }
}
