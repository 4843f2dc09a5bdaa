/*
 * Bridges a Unity game to Android's AudioManager through static underscore-prefixed entry points
 * that read, set, mute and unmute volume. Each call targets either a stream chosen by index or the
 * stream mapped from an output device chosen by id. _initialize must run first, because it creates
 * the static instance and attaches it as a retained headless fragment, and getAudioManager lazily
 * caches the AudioManager on that instance. Stream and device choices cross the bridge as ordinal
 * indices into the two enums, and translation methods convert between those enums and the
 * platform's integer constants. Volumes travel as fractions of each stream's maximum step count.
 */
package com.evdevik.nativesystemvolume;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeSystemVolume extends Fragment {
    public static final String TAG = "NativeSystemVolume"; 

    /**
     * Cached enum arrays, where index i is the ordinal the caller sends, so reordering either enum
     * changes what every integer from the Unity side means.
     */
    public static final AudioStreamType[] AUDIO_STREAM_TYPE_VALUES = AudioStreamType.values();
    public static final AudioDeviceType[] AUDIO_DEVICE_TYPE_VALUES = AudioDeviceType.values();
    /**
     * Set only by _initialize, and every static entry point reaches AudioManager through it, so
     * calling any of them before _initialize dereferences null.
     */
    public static NativeSystemVolume instance;

    private AudioManager audioManager;

    public static void _initialize(String message) {
        instance = new NativeSystemVolume();
        // The fragment has no view and is added to the current Unity activity's fragment manager;
        // the commit runs later, but the static field is usable at once.
        UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(instance, TAG).commit();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A fragment created while no static instance exists skips retention and is removed in
		// onActivityCreated, so only the instance built by _initialize stays attached.
		if (instance == null) {
			return;
        }
        
		// Retaining keeps the same object, and its cached AudioManager, across activity recreation
		// for configuration changes.
		setRetainInstance(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (instance == null) {
			getFragmentManager().beginTransaction().remove(this).commit();
		}
    }

    /**
     * Builds {"devices":[{"id":..,"name":..,"type":..}]} for every current output device, where
     * "type" is the ordinal of the mapped AudioDeviceType and "id" is what findDevice later
     * expects as a string.
     */
    public static String _getAudioOutputDevices() {
        JSONObject jsonObj = new JSONObject();

        try {
            JSONArray deviceArray = new JSONArray();

            AudioManager avManager = getAudioManager();
            for (AudioDeviceInfo currentDevice : avManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                AudioDeviceType type = getAudioDeviceType(currentDevice.getType());
                // Appending the enum name, e.g. "Pixel (BUILTIN_SPEAKER)", tells apart entries
                // that share a product name.
                String productName = String.format("%s (%s)", currentDevice.getProductName(), type.toString());                
                int typeIndex = getAudioDeviceTypeIndex(type);

                JSONObject deviceJsonObj = new JSONObject();
                deviceJsonObj.put("id", currentDevice.getId());
                deviceJsonObj.put("name", productName);
                deviceJsonObj.put("type", typeIndex);

                deviceArray.put(deviceJsonObj);
            }
            
            jsonObj.put("devices", deviceArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    /**
     * Returns the current level over the maximum level, so step 8 of 15 gives about 0.533, and -1
     * marks an index with no mapped stream. An index outside the enum's range throws
     * ArrayIndexOutOfBoundsException.
     */
    public static float _getSystemVolume(int streamTypeIndex) {
        float currentVolume = 0f;

        AudioManager avManager = getAudioManager();
        AudioStreamType audioStreamType = AUDIO_STREAM_TYPE_VALUES[streamTypeIndex];
        int streamType = getStreamType(audioStreamType);

        if (streamType == -1) {
            return -1f;
        }

        currentVolume = (float)avManager.getStreamVolume(streamType) / (float)avManager.getStreamMaxVolume(streamType);
        
        return currentVolume;
    }
    
    /**
     * Device volume is the volume of the stream that getStreamType picks for the device's type, so
     * a wired headset and the built-in speaker both report STREAM_MUSIC. A result of -1 means no
     * output device has that id.
     */
    public static float _getDeviceVolume(String deviceId) {
        float currentVolume = 0f;
        AudioManager avManager = getAudioManager();
        AudioDeviceInfo audioDevice = findDevice(deviceId);
        if (audioDevice == null) {
            return -1f;
        }

        AudioDeviceType type = getAudioDeviceType(audioDevice.getType());
        int streamType = getStreamType(type);
        currentVolume = (float)avManager.getStreamVolume(streamType) / (float)avManager.getStreamMaxVolume(streamType);
        
        return currentVolume;
    }
    
    public static boolean _isSystemVolumeMuted(int streamTypeIndex) {
        AudioStreamType audioStreamType = AUDIO_STREAM_TYPE_VALUES[streamTypeIndex];
        int streamType = getStreamType(audioStreamType);
        AudioManager avManager = getAudioManager();
        // A stream counts as muted when the platform reports it muted or when its level is zero,
        // so a stream turned all the way down reads as muted.
        return avManager.isStreamMute(streamType) || _getSystemVolume(streamTypeIndex) == 0f;
    }
    
    public static boolean _isDeviceVolumeMuted(String deviceId) {
        AudioManager avManager = getAudioManager();
        AudioDeviceInfo audioDevice = findDevice(deviceId);
        if (audioDevice == null) {
            // An unknown device id reports "not muted" rather than failing.
            return false;
        }

        AudioDeviceType type = getAudioDeviceType(audioDevice.getType());
        int streamType = getStreamType(type);
        return avManager.isStreamMute(streamType) || _getDeviceVolume(deviceId) == 0f;
    }


    public static void _setSystemVolume(float volume, int streamTypeIndex) {
        AudioStreamType audioStreamType = AUDIO_STREAM_TYPE_VALUES[streamTypeIndex];
        AudioManager avManager = getAudioManager();
        int streamType = getStreamType(audioStreamType);
        
        if (streamType == -1) {
            return;
        }

        // Fractions become whole steps by rounding, so 0.5 on a 15-step stream gives round(7.5) =
        // 8, which later reads back as 8/15.
        int currentVolume = Math.round((float)avManager.getStreamMaxVolume(streamType) * volume);
        avManager.setStreamVolume(streamType, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * Uses the same rounding as _setSystemVolume, applied to the stream mapped from the device
     * type. For most devices that stream is STREAM_MUSIC, so setting one device's volume changes
     * it for every device on that stream.
     */
    public static void _setDeviceVolume(float volume, String deviceId) {
        AudioManager avManager = getAudioManager();
        AudioDeviceInfo audioDevice = findDevice(deviceId);
        if (audioDevice == null) {
            return;
        }

        AudioDeviceType type = getAudioDeviceType(audioDevice.getType());
        int streamType = getStreamType(type);
        int currentVolume = Math.round((float)avManager.getStreamMaxVolume(streamType) * volume);
        avManager.setStreamVolume(streamType, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public static void _setSystemVolumeMute(boolean mute, int streamTypeIndex) {
        AudioManager avManager = getAudioManager();
        AudioStreamType audioStreamType = AUDIO_STREAM_TYPE_VALUES[streamTypeIndex];
        int streamType = getStreamType(audioStreamType);
        // Because the muted check includes level zero, unmuting also runs for a stream that was
        // only at zero. Each branch acts only when the state differs from the request, so repeated
        // calls don't toggle.
        boolean isMuted = _isSystemVolumeMuted(streamTypeIndex);

        if (mute && !isMuted) {
            avManager.adjustStreamVolume(streamType, AudioManager.ADJUST_MUTE, 0);
        } else if (!mute && isMuted) {
            avManager.adjustStreamVolume(streamType, AudioManager.ADJUST_UNMUTE, 0);
            
            // A stream muted only by sitting at level zero stays silent after ADJUST_UNMUTE, so
            // these three streams are stepped up to an audible level.
            if (streamType == AudioManager.STREAM_MUSIC || streamType == AudioManager.STREAM_NOTIFICATION
                    || streamType == AudioManager.STREAM_SYSTEM) {
                avManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, 0); // raise one step after unmuting
            }
        }
    }

    public static void _setDeviceVolumeMuted(boolean mute, String deviceId) {
        AudioManager avManager = getAudioManager();
        AudioDeviceInfo audioDevice = findDevice(deviceId);
        if (audioDevice == null) {
            return;
        }

        AudioDeviceType type = getAudioDeviceType(audioDevice.getType());
        int streamType = getStreamType(type);
        // Applies the same mute rules as _setSystemVolumeMute to the device's mapped stream, and
        // an unknown id does nothing.
        boolean isMuted = _isDeviceVolumeMuted(deviceId);
        if (mute && !isMuted) {
            avManager.adjustStreamVolume(streamType, AudioManager.ADJUST_MUTE, 0);
        } else if (!mute && isMuted) {
            avManager.adjustStreamVolume(streamType, AudioManager.ADJUST_UNMUTE, 0);

            if (streamType == AudioManager.STREAM_MUSIC || streamType == AudioManager.STREAM_NOTIFICATION
                    || streamType == AudioManager.STREAM_SYSTEM) {
                avManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, 0); // raise one step after unmuting
            }
        }
    }

    /**
     * Fetches the service from the current Unity activity on first use and caches it on the
     * retained instance, so later calls skip the lookup.
     */
    public static AudioManager getAudioManager() {
        if (instance.audioManager == null) {
            Activity activity = UnityPlayer.currentActivity;
            instance.audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        }

        return instance.audioManager;
    }

    /**
     * Maps the enum to the platform stream constant, where -1 is the sentinel that callers check
     * for a value with no case.
     */
    public static int getStreamType(AudioStreamType audioVolumeType) {
        switch (audioVolumeType) {
            case ALARM: return AudioManager.STREAM_ALARM;
            case DTMF: return AudioManager.STREAM_DTMF;
            case MUSIC: return AudioManager.STREAM_MUSIC;
            case NOTIFICATION: return AudioManager.STREAM_NOTIFICATION;
            case RING: return AudioManager.STREAM_RING;
            case SYSTEM: return AudioManager.STREAM_SYSTEM;
            case VOICE_CALL: return AudioManager.STREAM_VOICE_CALL;
        }

        Log.e(TAG, "Unknown AudioStreamType: " + audioVolumeType);
        return -1;
    }

    /**
     * Reverse of getStreamType, where an unrecognised constant is logged and falls back to MUSIC
     * rather than failing.
     */
    public static AudioStreamType getAudioStreamType(int streamType) {
        switch (streamType) {
            case AudioManager.STREAM_ALARM: return AudioStreamType.ALARM;
            case AudioManager.STREAM_DTMF: return AudioStreamType.DTMF;
            case AudioManager.STREAM_MUSIC: return AudioStreamType.MUSIC;
            case AudioManager.STREAM_NOTIFICATION: return AudioStreamType.NOTIFICATION;
            case AudioManager.STREAM_RING: return AudioStreamType.RING;
            case AudioManager.STREAM_SYSTEM: return AudioStreamType.SYSTEM;
            case AudioManager.STREAM_VOICE_CALL: return AudioStreamType.VOICE_CALL;
        }

        Log.e(TAG, "Unknown StreamType: " + streamType);
        return AudioStreamType.MUSIC;
    }

    /**
     * Maps the enum to the AudioDeviceInfo constant, where UNKNOWN and any unlisted value give
     * TYPE_UNKNOWN.
     */
    public static int getDeviceType(AudioDeviceType audioDeviceType) {
        switch (audioDeviceType) {
            case BUILTIN_EARPIECE: return AudioDeviceInfo.TYPE_BUILTIN_EARPIECE;
            case BUILTIN_SPEAKER: return AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
            case BUILTIN_MIC: return AudioDeviceInfo.TYPE_BUILTIN_MIC;
            case WIRED_HEADSET: return AudioDeviceInfo.TYPE_WIRED_HEADSET;
            case WIRED_HEADPHONES: return AudioDeviceInfo.TYPE_WIRED_HEADPHONES;
            case LINE_ANALOG: return AudioDeviceInfo.TYPE_LINE_ANALOG;
            case LINE_DIGITAL: return AudioDeviceInfo.TYPE_LINE_DIGITAL;
            case BLUETOOTH_SCO: return AudioDeviceInfo.TYPE_BLUETOOTH_SCO;
            case BLUETOOTH_A2DP: return AudioDeviceInfo.TYPE_BLUETOOTH_A2DP;
            case HDMI: return AudioDeviceInfo.TYPE_HDMI;
            case HDMI_ARC: return AudioDeviceInfo.TYPE_HDMI_ARC;
            case USB_DEVICE: return AudioDeviceInfo.TYPE_USB_DEVICE;
            case USB_ACCESSORY: return AudioDeviceInfo.TYPE_USB_ACCESSORY;
            case DOCK: return AudioDeviceInfo.TYPE_DOCK;
            case FM: return AudioDeviceInfo.TYPE_FM;
            case FM_TUNER: return AudioDeviceInfo.TYPE_FM_TUNER;
            case TV_TUNER: return AudioDeviceInfo.TYPE_TV_TUNER;
            case TELEPHONY: return AudioDeviceInfo.TYPE_TELEPHONY;
            case AUX_LINE: return AudioDeviceInfo.TYPE_AUX_LINE;
            case IP: return AudioDeviceInfo.TYPE_IP;
            default: return AudioDeviceInfo.TYPE_UNKNOWN;
        }
    }

    /**
     * Maps the platform device constant to the enum, where any type without a case becomes
     * UNKNOWN.
     */
    public static AudioDeviceType getAudioDeviceType(int audioDeviceType) {
        switch (audioDeviceType) {
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE: return AudioDeviceType.BUILTIN_EARPIECE;
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER: return AudioDeviceType.BUILTIN_SPEAKER;
            case AudioDeviceInfo.TYPE_BUILTIN_MIC: return AudioDeviceType.BUILTIN_MIC;
            case AudioDeviceInfo.TYPE_WIRED_HEADSET: return AudioDeviceType.WIRED_HEADSET;
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES: return AudioDeviceType.WIRED_HEADPHONES;
            case AudioDeviceInfo.TYPE_LINE_ANALOG: return AudioDeviceType.LINE_ANALOG;
            case AudioDeviceInfo.TYPE_LINE_DIGITAL: return AudioDeviceType.LINE_DIGITAL;
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO: return AudioDeviceType.BLUETOOTH_SCO;
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP: return AudioDeviceType.BLUETOOTH_A2DP;
            case AudioDeviceInfo.TYPE_HDMI: return AudioDeviceType.HDMI;
            case AudioDeviceInfo.TYPE_HDMI_ARC: return AudioDeviceType.HDMI_ARC;
            case AudioDeviceInfo.TYPE_USB_DEVICE: return AudioDeviceType.USB_DEVICE;
            case AudioDeviceInfo.TYPE_USB_ACCESSORY: return AudioDeviceType.USB_ACCESSORY;
            case AudioDeviceInfo.TYPE_DOCK: return AudioDeviceType.DOCK;
            case AudioDeviceInfo.TYPE_FM: return AudioDeviceType.FM;
            case AudioDeviceInfo.TYPE_FM_TUNER: return AudioDeviceType.FM_TUNER;
            case AudioDeviceInfo.TYPE_TV_TUNER: return AudioDeviceType.TV_TUNER;
            case AudioDeviceInfo.TYPE_TELEPHONY: return AudioDeviceType.TELEPHONY;
            case AudioDeviceInfo.TYPE_AUX_LINE: return AudioDeviceType.AUX_LINE;
            case AudioDeviceInfo.TYPE_IP: return AudioDeviceType.IP;
            default: return AudioDeviceType.UNKNOWN;
        }
    }

    // TODO: how to find stream type for AudioDeviceType
    public static int getStreamType(AudioDeviceType type) {
        // Only BLUETOOTH_SCO maps to the voice-call stream, and every other device type, listed or
        // not, falls through to STREAM_MUSIC.
        switch (type) {
            case BLUETOOTH_SCO:
                return AudioManager.STREAM_VOICE_CALL;
            case BLUETOOTH_A2DP:
            case WIRED_HEADSET:
            case WIRED_HEADPHONES:
            case LINE_ANALOG:
            case LINE_DIGITAL:
            case USB_DEVICE:
            case USB_ACCESSORY:
            case DOCK:
            case HDMI:
            case HDMI_ARC:
            default:
                return AudioManager.STREAM_MUSIC;
        }
    }

    /**
     * A linear search that yields the enum's ordinal, with the fallback 0 being UNKNOWN's
     * position.
     */
    public static int getAudioDeviceTypeIndex(AudioDeviceType type) {
        for (int i = 0, count = AUDIO_DEVICE_TYPE_VALUES.length; i < count; ++i) {
            if (AUDIO_DEVICE_TYPE_VALUES[i] == type) {
                return i;
            }
        }

        return 0;
    }

    /**
     * The id arrives as a string and is parsed here, so a non-numeric id throws
     * NumberFormatException; null comes back when no current output device has that id.
     */
    public static AudioDeviceInfo findDevice(String id) {
        int deviceId = Integer.parseInt(id);
        for (AudioDeviceInfo currentDevice : getAudioManager().getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (currentDevice.getId() == deviceId) {
                return currentDevice;
            }
        }

        return null;
    }

    /**
     * Declaration order fixes the integer codes sent to the caller as "type" in the device JSON.
     */
    public enum AudioDeviceType {
        UNKNOWN,
        AUX_LINE,
        BLUETOOTH_A2DP,
        BLUETOOTH_SCO,
        BUILTIN_EARPIECE,
        BUILTIN_MIC,
        BUILTIN_SPEAKER,
        DOCK,
        FM,
        FM_TUNER,
        HDMI,
        HDMI_ARC,
        IP,
        LINE_ANALOG,
        LINE_DIGITAL,
        TELEPHONY,
        TV_TUNER,
        USB_ACCESSORY,
        USB_DEVICE,
        WIRED_HEADPHONES,
        WIRED_HEADSET
    }

    /**
     * Declaration order fixes the meaning of streamTypeIndex in every stream-based entry point.
     */
    public enum AudioStreamType {
        ALARM,
        DTMF,
        MUSIC,
        NOTIFICATION,
        RING,
        SYSTEM,
        VOICE_CALL
    }
}
