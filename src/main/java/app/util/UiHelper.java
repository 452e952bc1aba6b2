/*
 * Static UI helpers that share no state apart from two public color fields. They block touches
 * while a progress bar shows, ask the user to enable location, and pick pairing icons by device
 * type. Others build drawable resource keys from text and numbers, join names with an overflow
 * count, and format sun offsets and degrees. The rest build the four presets for a CCT application
 * and check simple string and bit conditions.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.List;

import app.control.NamedValue;
import app.control.RangeMode;
import app.core.DataModelManager;
import app.db.dao.CctApplicationPresetDaoImpl;
import app.db.entity.CctPreset;
import app.db.entity.Device;
import app.db.entity.Household;
import app.mesh.util.MeshStringUtils;

/**
 * Helper class with useful methods for getting resources from res folder, formatting data for
 * presentation, calling specific Intents etc.
 */
public class UiHelper {

  /**
   * Public and not final, so any caller can reassign this shared color.
   */
  public static int colorOrange = Color.rgb(0xcc, 0x39, 0x07);

  /** Blue color. */
  public static int colorBlue = Color.rgb(0x3f, 0x8e, 0xe9);

  /**
   * Shows the progress bar while a request runs; the window takes no touches until hideProgress.
   */
  public static void showProgress(ProgressBar progressBar, Window window) {
    // Passing FLAG_NOT_TOUCHABLE as both the value and the mask sets only that flag and leaves the
    // other window flags unchanged.
    progressBar.setVisibility(View.VISIBLE);
    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
  }

  /**
   * Reverses showProgress. Without this call the window keeps ignoring touches.
   */
  public static void hideProgress(ProgressBar progressBar, Window window) {
    progressBar.setVisibility(View.GONE);
    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
  }

  /**
   * Prompt user to enable location sources.
   *
   * @param context context in which the dialog should be created
   */
  public static void promptEnableLocation(final Context context) {
    LocationManager locationService =
        (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // With no location service there is nothing to check, so no prompt appears.
    if (locationService == null) {
      return;
    }
    boolean gps = false;
    boolean network = false;
    // A provider whose check throws is treated as disabled.
    try {
      gps = locationService.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception ignored) {
    }
    try {
      network = locationService.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    } catch (Exception ignored) {
    }
    // The dialog appears only when both GPS and network location are off. Its positive button
    // opens the system location settings, and the negative button just dismisses it.
    if (!gps && !network) {
      new AlertDialog.Builder(context)
          .setMessage(context.getString(R.string.alert_enable_location))
          .setPositiveButton(
              R.string.confirm_button,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                  context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
              })
          .setNegativeButton(R.string.cancel, null)
          .show();
    }
  }

  /**
   * Get pairing/setup icon for specific type of device.
   *
   * @param deviceType type of SG device
   * @return res id of icon. returns the generic dimmer icon in case of unrecognized device type
   */
  public static int getPairingIcon(Device.DeviceType deviceType) {
    // Matches on the enum ordinal, so the mapping depends on the declaration order of
    // Device.DeviceType. Reordering its constants changes the icons. Ordinals with no case, such
    // as 0, 1 or anything above 31, get the generic dimmer icon, and a null type throws
    // NullPointerException.
    switch (deviceType.ordinal()) {
      case 2:
        return R.drawable.plug_pairing;
      case 3:
      case 21:
      case 26:
        return R.drawable.pill_pairing;
      case 4:
      case 12:
        return R.drawable.din_pairing;
      case 5:
        return R.drawable.pir_pairing;
      case 6:
      case 11:
      case 13:
        return R.drawable.relay_pairing;
      case 7:
      case 8:
        return R.drawable.switch_pairing;
      case 9:
      case 20:
      case 31:
        return R.drawable.dk_dimmer_pairing;
      case 10:
      case 15:
      case 25:
        return R.drawable.tw_dimmer_pairing;
      case 14:
      case 24:
        return R.drawable.thermostat_pairing;
      case 16:
      case 17:
      case 18:
      case 19:
      case 27:
      case 28:
      case 29:
      case 30:
        return R.drawable.din1000_pairing;
      case 22:
      case 23:
        return R.drawable.floor_box_pairing;
      default:
        return R.drawable.dimmer_pairing;
    }
  }

  /**
   * Lists names one per entry, stopping at maxShown and adding the and_more text with the count of
   * entries not shown. For example, five devices with maxShown 3 give names 0 to 2, then and_more
   * formatted with 2. The first entry is always shown, even with maxShown 0 or 1, because the
   * cut-off is checked only from the second entry on.
   */
  @SuppressLint("DefaultLocale")
  public static String joinDeviceNames(Context context, List<Device> devices, int maxShown) {
    String names = "";
    int size = devices.size();
    for (int i = 0; i < size; i++) {
      // Null entries are skipped but still count toward size and the cut-off index.
      if (devices.get(i) == null) {
        continue;
      }
      if (i == 0) {
        names = devices.get(i).name;
      } else {
        if (i >= maxShown) {
          String stringFormat = context.getString(R.string.and_more);
          String middleText = String.format(stringFormat, size - maxShown);
          return MeshStringUtils.newBuilderTwo(names, "\n").append(middleText).toString();
        } else {
          names = MeshStringUtils.newBuilderTwo(names, "\n").append(devices.get(i).name).toString();
        }
      }
    }
    return names;
  }

  /**
   * Get drawable resource using string key instead of int resource id. This method should be called
   * only in cases where resource key needs to be provided dynamically, which would make it
   * impossible to use R class.
   *
   * @param ctx instance of context
   * @param resourceKey key of resource
   * @return drawable instance
   */
  public static Drawable getDrawableByName(Context ctx, String resourceKey) {
    // getIdentifier returns 0 for an unknown key, and getDrawable then throws
    // Resources.NotFoundException. Every key built by the icon helpers here must therefore exist
    // as a drawable.
    int id = ctx.getResources().getIdentifier(resourceKey, "drawable", ctx.getPackageName());
    return ctx.getResources().getDrawable(id);
  }

  public static String formatSunTrigger(
      Context context, Integer triggerOffset, boolean afterOffset, boolean isSunrise) {
    Resources res = context.getResources();
    // A null offset and -1 both mean that no trigger is set.
    if (triggerOffset == null || triggerOffset == -1) {
      return res.getString(R.string.not_set);
    } else {
      String after = res.getString(afterOffset ? R.string.after : R.string.before);
      String sun = res.getString(isSunrise ? R.string.sunrise : R.string.sunset);
      // For example, offset 15 with afterOffset and isSunrise true gives "15 min " followed by the
      // after and sunrise strings.
      return String.format("%d min %s %s", triggerOffset, after, sun).toString();
    }
  }

  public static Drawable getGroupIcon(Context context, int iconIndex) {
    // Icon index 3 resolves to drawable group_icon_3.
    return getDrawableByName(context,"group_icon_" + iconIndex);
  }

  /**
   * Constructs default list of presets based on {@link Device}.
   *
   * @param device device for which the presets are generated
   * @param configuredCct CCT application which should be used to generate presets. Use negative
   *     value to automatically use pre-configured setting for specific device.
   * @return list of default presets
   */
  public static List<NamedValue> buildPresetList(Device device, int configuredCct, Context context) {
    // A negative argument means the device's own configured application is used.
    if (configuredCct < 0) {
      configuredCct = device.cctApplication;
    }
    // Customized presets are stored per device, so with no device, Customized falls back to the
    // Home set.
    if (device == null
        && configuredCct == Device.Environment2.Customized.ordinal()) {
      configuredCct = Device.Environment2.Home.ordinal(); // Use Home preset by default
    }
    List<NamedValue> presets = new ArrayList<NamedValue>();
    // values()[configuredCct].ordinal() equals configuredCct, so the switch runs on the index
    // itself. An index beyond the enum throws ArrayIndexOutOfBoundsException, and an ordinal with
    // no case yields an empty list.
    switch (Device.Environment2.values()[configuredCct].ordinal()) {
      case 0: // Home
        // For LowerRange LED devices, the last three Home presets use a larger second value; for
        // example, Read uses 18 instead of 5. A null device gets the standard values.
        boolean lowerRange = (device != null) && (device.ledType == RangeMode.LowerRange);
        presets.add(new NamedValue(context.getString(R.string.preset_ambient), 20, 1));
        presets.add(
            new NamedValue(
                context.getString(R.string.preset_relax), 40, lowerRange ? 6 : 1));
        presets.add(
            new NamedValue(
                context.getString(R.string.preset_read), 100, lowerRange ? 18 : 5));
        presets.add(
            new NamedValue(context.getString(R.string.preset_bright), 100, lowerRange ? 51 : 18));
        break;
      case 1:
        presets.add(
            new NamedValue(context.getString(R.string.preset_presentation), 30, 5));
        presets.add(
            new NamedValue(context.getString(R.string.preset_dialogue), 70, 18));
        presets.add(
            new NamedValue(context.getString(R.string.preset_concentrate), 100, 25));
        presets.add(
            new NamedValue(context.getString(R.string.preset_energy), 100, 51));
        break;
      case 2:
        presets.add(new NamedValue(context.getString(R.string.preset_relax), 50, 5));
        presets.add(
            new NamedValue(context.getString(R.string.preset_dialogue), 70, 18));
        presets.add(
            new NamedValue(context.getString(R.string.preset_concentrate), 100, 25));
        presets.add(
            new NamedValue(context.getString(R.string.preset_energy), 100, 51));
        break;
      case 3:
        presets.add(new NamedValue(context.getString(R.string.preset_relax), 50, 5));
        presets.add(
            new NamedValue(context.getString(R.string.preset_dialogue), 70, 18));
        presets.add(
            new NamedValue(context.getString(R.string.preset_concentrate), 100, 25));
        presets.add(
            new NamedValue(context.getString(R.string.preset_energy), 100, 51));
        break;
      case 4: // Customized: presets stored for the device
        // Always yields four presets, one for each stored slot 0 to 3, looked up by the device's
        // serverId. An empty slot gets a default name numbered from 1, with values 50 and 25.
        for (int i = 0; i < 4; i++) {
          CctPreset preset =
              ((CctApplicationPresetDaoImpl) DataModelManager
                  .INSTANCE.getCctApplicationPresetDao()).findByDeviceAndSlot(device.serverId, i);
          if (preset != null) {
            presets.add(new NamedValue(preset.name, preset.level, preset.warmWhite));
          } else {
            presets.add(
                new NamedValue(
                    context.getString(R.string.preset_default_name, i + 1), 50, 25));
          }
        }
        break;
    }
    return presets;
  }

  /**
   * Alias method for building preset list with default (pre-configured) application.
   *
   * @param device device on which the presets will be configured
   * @return default presets configured for given device
   */
  public static List<NamedValue> buildDefaultPresetList(Device device, Context context) {
    // Gives the same result as passing a negative application to buildPresetList.
    return buildPresetList(device, device.cctApplication, context);
  }

  public static Drawable getSceneIcon(Context context, boolean on) {
    // Resolves drawable scene_on or scene_off.
    return getDrawableByName(context, MeshStringUtils.newBuilderWith("scene_")
            .append(on ? "on" : "off").toString());
  }

  public static Drawable getSectorIcon(Context context, int sector, boolean on) {
    String resourceKey = "sector_icon_" + sector + (on ? "_on" : "_off");
    return getDrawableByName(context, resourceKey);
  }

  public static Drawable getSmallSectorIcon(
      Context context, int sector, boolean on, boolean smallIcon) {
    // For example, sector 2 with on set gives sector_icon_s_2_on. Without smallIcon it falls back
    // to sector_icon_2_on.
    if (smallIcon) {
      String resourceKey = "sector_icon_s_" + sector + (on ? "_on" : "_off");
      return getDrawableByName(context, resourceKey);
    } else {
      return getSectorIcon(context, sector, on);
    }
  }

  /**
   * Uses the same joining, null-skipping and cut-off rules as joinDeviceNames, applied to
   * Household names.
   */
  @SuppressLint("DefaultLocale")
  public static String joinEntityNames(Context context, List<Household> entities, int maxShown) {
    String names = "";
    int size = entities.size();
    for (int i = 0; i < size; i++) {
      if (entities.get(i) == null) {
        continue;
      }
      if (i == 0) {
        names = entities.get(i).name;
      } else {
        if (i >= maxShown) {
          String stringFormat = context.getString(R.string.and_more);
          String middleText = String.format(stringFormat, size - maxShown);
          return MeshStringUtils.newBuilderTwo(names, "\n").append(middleText).toString();
        } else {
          names = MeshStringUtils.newBuilderTwo(names, "\n").append(entities.get(i).name).toString();
        }
      }
    }
    return names;
  }

  public static Drawable getSettingIcon(Context context, int settingIndex) {
    // Setting index 4 resolves to drawable setting_icon_4.
    return getDrawableByName(context,"setting_icon_" + settingIndex);
  }

  /**
   * Returns the same text as formatSunTrigger for the same arguments.
   */
  public static String formatSunTriggerLabel(
      Context context, Integer triggerOffset, boolean afterOffset, boolean isSunrise) {
    Resources res = context.getResources();
    if (triggerOffset == null || triggerOffset == -1) {
      return res.getString(R.string.not_set);
    } else {
      String after = res.getString(afterOffset ? R.string.after : R.string.before);
      String sun = res.getString(isSunrise ? R.string.sunrise : R.string.sunset);
      return String.format("%d min %s %s", triggerOffset, after, sun).toString();
    }
  }

  public static String formatDegrees(float degrees) {
    // Formats one decimal place in the default locale, so 21.46 becomes 21.5°.
    return String.format("%.01f°", degrees);
  }

  public static boolean isAtReference(String reference) {
    // True for an @ followed by at least seven more characters. "@abcdefg" (length 8) passes and
    // "@abcdef" does not.
    return reference.startsWith("@") && reference.length() > 7;
  }
  public static boolean isValidDeviceKey(String key){
    // matches requires the whole key to be exactly 16 ASCII letters or digits, so a 15- or
    // 17-character key fails.
    return key.matches("[A-Za-z0-9]{16}");
  }
  public static boolean hasAtSign(CharSequence charSequence){
    // True if an @ appears anywhere in the text.
    return charSequence.toString().trim().contains("@");
  }

  public static boolean isBitSet(int mask, int index) {
    // Shifts the wanted bit down to position 0 and tests it. For mask 5 (binary 101), indexes 0
    // and 2 are set and index 1 is not. Java uses only the low five bits of an int shift count, so
    // index 32 reads bit 0.
    return ((mask >> index) & 1) == 1;
  }
}
