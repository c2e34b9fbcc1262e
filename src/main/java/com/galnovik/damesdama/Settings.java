/*
 * Reads the one-value option files that the settings screen writes and turns each into a typed
 * value, using a default when the file is missing or the read returns null. Most flags are on by
 * default but stay on only if the file holds "1", while isSoundOn stays on unless it holds "0".
 * shouldPromptRate also writes, counting its own calls.
 */
package com.galnovik.damesdama;

public class Settings {

	/**
	 * Returns the raw theme value, "0" to "4" as written by SetActivity, or "0" when missing or
	 * null.
	 */
	public static String getTheme() {

        String data = "0";

        if (FileStore.exists("Theme.xml")) {

            data = FileStore.read("Theme.xml");

            if (data == null) {
                data = "0";
            }
        }
		return data;
	}
	
	/**
	 * With a file, only "0" means wide, any other text means narrow, and a null read keeps wide.
	 * Without a file, wide means widthPixels above 800, so 800 itself is narrow.
	 */
	public static boolean shouldUseWideLayout(int widthPixels) {

        boolean result = true;

        if (FileStore.exists("View.xml")) {

            String value = FileStore.read("View.xml");

            if (value != null) {
                if (!value.equals("0")) {
                    result = false;
                }
            }
        }
        else {
            if (widthPixels <= 800) {
                result = false;
            }
        }

        return result;
	}
	
	/**
	 * On unless a readable file holds something other than "1"; isCaptureOn, isMoveOn, isPlayAsOn
	 * and isMandatoryCapture follow the same rule.
	 */
	public static boolean isHelperOn() {

        boolean result = true;

        if (FileStore.exists("Helper.xml")) {

            String data = FileStore.read("Helper.xml");

            if (data != null) {
                if (!data.equals("1")) {
                    result = false;
                }
            }
        }
		return result;
	}

    public static boolean isCaptureOn() {

        boolean result = true;

        if (FileStore.exists("Capture.xml")) {

            String data = FileStore.read("Capture.xml");

            if (data != null) {
                if (!data.equals("1")) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Counts calls in Rate.xml: the first call creates it with "1"; each later call stores the
     * count plus one and returns true only when the value read was exactly "3". The trace runs 1→2
     * false, 2→3 false, 3→4 true, then false from then on.
     */
    public static boolean shouldPromptRate() {

        boolean result = false;

        if (FileStore.exists("Rate.xml")) {

            String value = FileStore.read("Rate.xml");

            int numLaunches = 0;

            if (value != null) {

                numLaunches = Integer.valueOf(value);
            }

            // increment
            numLaunches++;

            FileStore.write("Rate.xml", String.valueOf(numLaunches));

            if ("3".equals(value)) {

                result = true;
            }
        }
        else {
            FileStore.write("Rate.xml", "1");
        }

        return result;
    }

	/**
	 * Unlike the other flags, any value other than "0" keeps sound on.
	 */
	public static boolean isSoundOn() {

        boolean result = true;

        if (FileStore.exists("Sound.xml")) {

            String data = FileStore.read("Sound.xml");

            if (data != null) {
                if (data.equals("0")) {
                    result = false;
                }
            }
        }
		return result;
	}	
	
	public static boolean isMoveOn() {

        boolean result = true;

        if (FileStore.exists("Move.xml")) {

            String data = FileStore.read("Move.xml");

            if (data != null) {
                if (!data.equals("1")) {
                    result = false;
                }
            }
        }
        return result;
	}

	public static boolean isPlayAsOn() {

        boolean result = true;

        if (FileStore.exists("PlayAs.xml")) {

            String data = FileStore.read("PlayAs.xml");

            if (data != null) {

                if (!data.equals("1")) {
                    result = false;
                }
            }
        }
        return result;
    }

    public static boolean isMandatoryCapture() {

        boolean result = true;

        if (FileStore.exists("Mandatory.xml")) {

            String data = FileStore.read("Mandatory.xml");

            if (data != null) {

                if (!data.equals("1")) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Returns the stored level text, or "0" when the file is missing or the read returns null.
     */
    public static String getLevel() {

        String data = "0";   // default value

        if (FileStore.exists("Level.xml")) {

            data = FileStore.read("Level.xml");

            if (data == null) {
                data = "0";
            }
        }
        return data;
    }

    /**
     * Off by default; only a stored "1" turns it on.
     */
    public static boolean isHardwareAccelerated() {

        boolean result = false;

        if (FileStore.exists("HA.xml")) {

            String data = FileStore.read("HA.xml");

            if (data != null) {

                if (data.equals("1")) {
                    result = true;
                }
            }
        }

        return result;
    }
}
