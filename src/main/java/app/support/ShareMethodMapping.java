/*
 * Gives each listed ShareMethod constant's ordinal a fixed case number from 1 to 5, so code can
 * switch on those ints instead of on the enum itself.
 */
package app.support;

import com.example.ad_lib.sdk.enums.ShareMethod;

// Lookup table from ShareMethod ordinals to switch case labels
public abstract class ShareMethodMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Slots for unlisted constants stay 0. Each try skips a constant that is missing from the
        // enum at run time, instead of letting class loading fail.
        int[] mapping = new int[ShareMethod.values().length];
        try {
            mapping[ShareMethod.Type_Messenger.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[ShareMethod.Type_WhatsApp.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[ShareMethod.Type_FaceBook.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[ShareMethod.Type_Twitter.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[ShareMethod.Type_System.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
