/*
 * Reports which loader the common code is running on; getCurrentTarget always answers the fixed
 * string "forge".
 */
package architectury_inject_declare_war_common_3b3217196fa44854aaf9ae45c2fcd206_fcfe84fff555130ea452b1be419ed7bb411528e800f8a17d1dfba16d7cb936d6declare_warcommon1001201devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "forge";
    }
}
