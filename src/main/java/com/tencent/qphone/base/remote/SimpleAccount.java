/*
 * Holds one account's identity (uin), session id, login flag and time, and a map of string
 * attributes, and moves them between processes and storage. Parcel transport writes and reads the
 * fields in the same fixed order, so writeToParcel and readFromParcel must change together. For
 * storage only the attributes become a string: toStoreString hex-encodes each value and
 * restoreAttributes parses that form back into the map. The typed getters for face id, age, gender
 * and the byte tags all read from the same attribute map under the underscore-prefixed keys.
 */
package com.tencent.qphone.base.remote;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.qq.taf.jce.HexUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class SimpleAccount implements Parcelable
{

  /**
   * Rebuilds accounts on the receiving side of a Parcel by delegating to the Parcel constructor.
   */
  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

    public SimpleAccount createFromParcel(Parcel parcel) {
      return new SimpleAccount(parcel);
    }

    public SimpleAccount[] newArray(int size) {
      return new SimpleAccount[size];
    }
  };
  public static final String _AGE = "__age";
  public static final String _FACEID = "__faceId";
  public static final String _GENDER = "__gender";
  public static final String _MAINACCOUNT = "__mainAccount";
  public static final String _MINIA2 = "__miniA2";
  
  
  private static final String tag = "SimpleAccount";
  /**
   * String keys to String values; getAttribute and removeAttribute cast results to String, so only
   * strings belong here.
   */
  private HashMap attributes;
  /**
   * Used only by toString to render loginTime.
   */
  SimpleDateFormat format;
  private boolean isLogined;
  private long loginTime;
  private String sid;
  private String uin;

  public SimpleAccount(Parcel parcel) {
    attributes = new HashMap();
    format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    readFromParcel(parcel);
  }

  /**
   * Takes the uin directly; a null or empty stored string leaves the attribute map empty.
   */
  public SimpleAccount(String accountUin, String storedAttributes) {
    attributes = new HashMap();
    format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    uin = accountUin;
    if (storedAttributes != null && storedAttributes.length() > 0)
      restoreAttributes(storedAttributes);
  }

  public String getUin() {
    return uin;
  }

  public int describeContents() {
    return 0;
  }

  /**
   * Field order here is the wire format that readFromParcel reads back one for one; the boolean
   * travels as a single byte.
   */
  public void writeToParcel(Parcel parcel, int flags) {
    try {
      parcel.writeString(uin);
      parcel.writeLong(loginTime);
      parcel.writeByte((byte) (isLogined ? 1 : 0));
      parcel.writeString(sid);
      parcel.writeMap(attributes);
    } catch (RuntimeException runtimeex) {
      Log.d(tag, "writeToParcel RuntimeException", runtimeex);
      throw runtimeex;
    }
  }

  private void readFromParcel(Parcel parcel) {
    try {
      uin = parcel.readString();
      loginTime = parcel.readLong();
      isLogined = parcel.readByte() != 0;
      sid = parcel.readString();
      // Clears first so the map holds exactly what the parcel carried.
      attributes.clear();
      parcel.readMap(attributes, Thread.currentThread().getContextClassLoader());
    } catch (RuntimeException runtimeex) {
      Log.d(tag, "readFromParcel RuntimeException", runtimeex);
      throw runtimeex;
    }
  }

  public boolean isShare() {
    // Sharing is flagged by the key's presence alone; its value is an empty string.
    return attributes.containsKey("__isShare");
  }

  public String getNickName() {
    return (String) attributes.get("__nickName");
  }

  public void setNickName(String nickName) {
    // Null or empty names are ignored, leaving any earlier nickname in place.
    if (nickName != null && nickName.length() > 0)
      attributes.put("__nickName", nickName);
  }

  public void setShare(boolean share) {
    if (share)
      attributes.put("__isShare", "");
    else
      attributes.remove("__isShare");
  }

  public void setLoginTime(long time) {
    loginTime = time;
  }

  public long getLoginTime() {
    return loginTime;
  }

  public boolean containsKey(String key) {
    return attributes.containsKey(key);
  }

  public String getAttribute(String key) {
    return (String) attributes.get(key);
  }

  public String removeAttribute(String key) {
    return (String) attributes.remove(key);
  }

  public void setAttribute(String key, String value) {
    // Rejects a key with a space at any index past the first, because the stored form separates
    // key from value with a space.
    int spaceIndex = key.indexOf(" ");
    if (spaceIndex > 0)
      throw new RuntimeException("key found space ");
    attributes.put(key, value);
  }
  
  // Parses ','-separated "key hexValue" pairs (as toStoreString joins them); values are
  // hex-encoded UTF-8.
  void restoreAttributes(String stored) {
    String entries[] = stored.split(",");
    int index = 0;
    // Entries that are empty or do not split into exactly two parts are skipped; for example
    // "__age 3138" decodes the bytes 0x31 0x38 and stores "__age" as "18".
    while (index < entries.length) {
      String entry = entries[index];
      String parts[];
      if (entry.length() > 0) {
        parts = entry.split(" ");
      } else {
        index++;
        continue;
      }
      try {
        String value;
        if (parts.length == 2) {
          value = new String(HexUtil.hexStr2Bytes(parts[1]), "UTF-8");
          attributes.put(parts[0], value);
        }
      } catch (UnsupportedEncodingException unsupportedencodingexception) {
        QLog.e(tag, unsupportedencodingexception.toString(),
            unsupportedencodingexception);
      }
      index++;
    }
  }

  public String toString() {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append((new StringBuilder("uin:")).append(uin).toString());
    stringbuffer.append((new StringBuilder(" loginTime:")).append(
        format.format(new Date(loginTime))).toString());
    stringbuffer.append((new StringBuilder(" isLogined:")).append(isLogined).toString());
    stringbuffer.append((new StringBuilder(" sid:")).append(sid).append(" ").toString());
    String key;
    // Each key is taken in the loop body and appended as "key:value," in the update clause.
    for (Iterator iterator = attributes.keySet().iterator(); iterator.hasNext(); stringbuffer
        .append((new StringBuilder(String.valueOf(key))).append(":")
            .append((String) attributes.get(key)).append(",").toString()))
      key = (String) iterator.next();

    return stringbuffer.toString();
  }

  public String toStoreString() {
    StringBuffer stringbuffer = new StringBuffer();
    Iterator iterator = attributes.keySet().iterator();
    do {
      if (!iterator.hasNext())
        break;
      try {
        String key = (String) iterator.next();
        String value = (String) attributes.get(key);
        // Attributes with null values are left out of the stored string.
        if (value != null)
          stringbuffer.append((new StringBuilder(String.valueOf(key))).append(" ")
              .append(HexUtil.bytes2HexStr(value.getBytes("UTF-8"))).append(",")
              .toString());
      } catch (UnsupportedEncodingException unsupportedencodingexception) {
        QLog.e(tag, unsupportedencodingexception.toString(),
            unsupportedencodingexception);
      }
    } while (true);
    String result = stringbuffer.toString();
    // Drops the comma left after the last entry, so {"__age":"18"} yields "__age 3138".
    if (result.endsWith(","))
      result = result.substring(0, -1 + result.length());
    return result;
  }

  public boolean isLogined() {
    return isLogined;
  }

  public void setLogined(boolean logined) {
    isLogined = logined;
  }

  public boolean equals(Object obj) {
    // Identity rests on uin alone; sid, login state and attributes do not affect equality or
    // hashCode.
    return ((obj instanceof SimpleAccount) && ((SimpleAccount) obj).uin
        .equals(uin));
  }

  public int hashCode() {
    return uin.hashCode();
  }

  public void setSid(String sessionId) {
    sid = sessionId;
  }

  public String getSid() {
    return sid;
  }

  public int getFaceId() {
    int ret;
    try {
      // A missing attribute passes null to parseInt, which throws, so an absent or non-numeric
      // value gives 0; getAge and getGender follow the same rule.
      ret = Integer.parseInt(getAttribute(_FACEID));
    } catch (Exception exception) {
      QLog.d(tag, "getFaceId error ", exception);
      ret = 0;
    }
    return ret;
  }

  public int getAge() {
    int ret;
    try {
      ret = Integer.parseInt(getAttribute(_AGE));
    } catch (Exception exception) {
      QLog.d(tag, "getAge error ", exception);
      ret = 0;
    }
    return ret;
  }

  public int getGender() {
    int ret;
    try {
      ret = Integer.parseInt(getAttribute(_GENDER));
    } catch (Exception exception) {
      QLog.d(tag, "getGender error ", exception);
      ret = 0;
    }
    return ret;
  }

  public byte[] getMiniA2() {
    // The attribute holds bytes as a hex string, decoded here.
    return HexUtil.hexStr2Bytes(getAttribute(_MINIA2));
  }
  
  public byte[] getShowAccountTag() {
    return HexUtil.hexStr2Bytes(getAttribute(_MAINACCOUNT));
  }
  
  public void setShowAccountTag(byte[] tag) {
    // Stores the tag as hex so it can live in the string attribute map and in toStoreString
    // output.
    setAttribute(_MAINACCOUNT, HexUtil.bytes2HexStr(tag));
  }
}
