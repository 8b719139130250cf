/*
 * Holds a process-wide app type flag, Employee by default, which initAppType replaces for every
 * later reader.
 */
package cn.evmerix.xisitang.reuse.hepler;

public class AppInstanceType {

    @AppType
    public static String CurrentAppType = AppType.Employee;

    public @interface AppType {
        String Employee = "Employee";
        String Family = "Family";
    }

    public static void initAppType(@AppType String appType) {
        CurrentAppType = appType;
    }
}
