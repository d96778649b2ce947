/*
 * Converts IM message elements between React Native maps and TIM SDK element classes, with one
 * enum constant per element class. toElem builds an SDK element from a map keyed by Constants,
 * reading most fields only when their key is present. toData flattens an element into a new map,
 * and every constant puts a lower-case type name last. valueOf(Class) finds the constant for an
 * element's exact class. IMAGE, SOUND, FILE and VIDEO return fetcher lists from static tables, and
 * VIDEO also returns preparers; every other constant returns null from toFetchers and toPrepares.
 */
package com.albevex.ooquan.app.tim;

import android.util.Base64;
import android.util.Pair;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

public enum ElemType {

  /**
   * The text is read without a hasKey check, so the map is expected to carry it.
   */
  TEXT(TIMTextElem.class) {
    @Override
    TIMElem toElem(ReadableMap data) {
      TIMTextElem elem = new TIMTextElem();
      elem.setText(data.getString(Constants.TEXT));
      return elem;
    }

    @Override
    WritableMap toData(TIMElem elem, TimFetcherSupplier fetcherSupplier) {
      TIMTextElem textElem = (TIMTextElem) elem;
      WritableMap map = Arguments.createMap();
      map.putString(Constants.TEXT, textElem.getText());
      map.putString(Constants.TYPE, textElem.getType().toString().toLowerCase());
      return map;
    }
  },

  IMAGE(TIMImageElem.class) {
    @Override
    public List<Pair<String, TimFetcher>> toFetchers() {
      return TimStaticFetchers.IMAGE_FETCHERS;
    }

    @Override
    TIMElem toElem(ReadableMap data) {
      TIMImageElem elem = new TIMImageElem();
      elem.setPath(data.getString(Constants.PATH));
      // Level is optional; without it the element keeps the level a new TIMImageElem starts with.
      if (data.hasKey(Constants.LEVEL)) {
        elem.setLevel(data.getInt(Constants.LEVEL));
      }
      return elem;
    }

    @Override
    WritableMap toData(TIMElem elem, TimFetcherSupplier fetcherSupplier) {
      TIMImageElem imageElem = (TIMImageElem) elem;
      WritableMap map = Arguments.createMap();

      WritableArray images = Arguments.createArray();
      // One entry per image, with its numeric type and its lower-case type name; uuid and url are
      // left out when null.
      for (TIMImage image : imageElem.getImageList()) {
        WritableMap imageMap = Arguments.createMap();
        imageMap.putInt(Constants.TYPE, image.getType().value());
        imageMap.putString(Constants.TYPE_NAME, image.getType().name().toLowerCase());
        if (image.getUuid() != null) {
          imageMap.putString(Constants.UUID, image.getUuid());
        }
        imageMap.putInt(Constants.SIZE, (int) image.getSize());
        imageMap.putInt(Constants.HEIGHT, (int) image.getHeight());
        imageMap.putInt(Constants.WIDTH, (int) image.getWidth());
        if (image.getUrl() != null) {
          imageMap.putString(Constants.URL, image.getUrl());
        }
        images.pushMap(imageMap);
      }
      // An element without images gets no IMAGES key at all rather than an empty array.
      if (images.size() > 0) {
        map.putArray(Constants.IMAGES, images);
      }

      map.putInt(Constants.LEVEL, imageElem.getLevel());
      map.putInt(Constants.TASK_ID, imageElem.getTaskId());
      map.putInt(Constants.IMAGE_FORMAT, imageElem.getImageFormat());
      // Locale.ROOT makes this lower-casing independent of the device locale.
      map.putString(Constants.TYPE, imageElem.getType().toString().toLowerCase(Locale.ROOT));
      return map;
    }
  },

  FACE(TIMFaceElem.class) {
    @Override
    TIMElem toElem(ReadableMap data) {
      TIMFaceElem elem = new TIMFaceElem();
      if (data.hasKey(Constants.INDEX)) {
        elem.setIndex(data.getInt(Constants.INDEX));
      }
      if (data.hasKey(Constants.DATA)) {
        // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
        // catches it.
        String base64Str = data.getString(Constants.DATA);
        if (base64Str != null) {
          elem.setData(Base64.decode(base64Str, Base64.DEFAULT));
        }
      }
      return elem;
    }

    @Override
    WritableMap toData(TIMElem elem, TimFetcherSupplier fetcherSupplier) {
      TIMFaceElem faceElem = (TIMFaceElem) elem;
      WritableMap map = Arguments.createMap();
      map.putInt(Constants.INDEX, faceElem.getIndex());
      byte[] data = faceElem.getData();
      // A null or empty payload adds no DATA key.
      if (data != null && data.length > 0) {
        map.putString(Constants.DATA, Base64.encodeToString(data, Base64.DEFAULT));
      }
      map.putString(Constants.TYPE, faceElem.getType().toString().toLowerCase());
      return map;
    }
  },

  SOUND(TIMSoundElem.class) {
    @Override
    public List<Pair<String, TimFetcher>> toFetchers() {
      return TimStaticFetchers.SOUND_FETCHERS;
    }

    @Override
    TIMElem toElem(ReadableMap data) {
      TIMSoundElem elem = new TIMSoundElem();
      // Path and duration are each optional.
      if (data.hasKey(Constants.PATH)) {
        elem.setPath(data.getString(Constants.PATH));
      }
      if (data.hasKey(Constants.DURATION)) {
        elem.setDuration(data.getInt(Constants.DURATION));
      }
      return elem;
    }

    @Override
    WritableMap toData(TIMElem elem, TimFetcherSupplier fetcherSupplier) {
      TIMSoundElem soundElem = (TIMSoundElem) elem;
      WritableMap map = Arguments.createMap();
      if (soundElem.getUuid() != null) {
        map.putString(Constants.UUID, soundElem.getUuid());
      }
      // Size and duration are narrowed to int to fit putInt.
      map.putInt(Constants.SIZE, (int) soundElem.getDataSize());
      map.putInt(Constants.DURATION, (int) soundElem.getDuration());
      map.putInt(Constants.TASK_ID, soundElem.getTaskId());
      map.putString(Constants.TYPE, soundElem.getType().toString().toLowerCase());
      return map;
    }
  },

  LOCATION(TIMLocationElem.class) {
    @Override
    TIMElem toElem(ReadableMap data) {
      TIMLocationElem elem = new TIMLocationElem();
      if (data.hasKey(Constants.DESCRIPTION)) {
        elem.setDesc(data.getString(Constants.DESCRIPTION));
      }
      if (data.hasKey(Constants.LONGITUDE)) {
        elem.setLongitude(data.getDouble(Constants.LONGITUDE));
      }
      if (data.hasKey(Constants.LATITUDE)) {
        elem.setLatitude(data.getDouble(Constants.LATITUDE));
      }
      return elem;
    }

    @Override
    WritableMap toData(TIMElem elem, TimFetcherSupplier fetcherSupplier) {
      TIMLocationElem locationElem = (TIMLocationElem) elem;
      WritableMap map = Arguments.createMap();
      if (locationElem.getDesc() != null) {
        map.putString(Constants.DESCRIPTION, locationElem.getDesc());
      }
      // Coordinates are always written, while the description is written only when non-null.
      map.putDouble(Constants.LONGITUDE, locationElem.getLongitude());
      map.putDouble(Constants.LATITUDE, locationElem.getLatitude());
      map.putString(Constants.TYPE, locationElem.getType().toString().toLowerCase());
      return map;
    }
  },

  FILE(TIMFileElem.class) {
    @Override
    public List<Pair<String, TimFetcher>> toFetchers() {
      return TimStaticFetchers.FILE_FETCHERS;
    }

    @Override
    TIMElem toElem(ReadableMap data) {
      TIMFileElem elem = new TIMFileElem();
      if (data.hasKey(Constants.FILE_NAME)) {
        elem.setFileName(data.getString(Constants.FILE_NAME));
      }
      if (data.hasKey(Constants.PATH)) {
        elem.setPath(data.getString(Constants.PATH));
      }
      return elem;
    }

    @Override
    WritableMap toData(TIMElem elem, TimFetcherSupplier fetcherSupplier) {
      TIMFileElem fileElem = (TIMFileElem) elem;
      WritableMap map = Arguments.createMap();
      if (fileElem.getUuid() != null) {
        map.putString(Constants.UUID, fileElem.getUuid());
      }
      if (fileElem.getFileName() != null) {
        map.putString(Constants.FILE_NAME, fileElem.getFileName());
      }
      map.putInt(Constants.SIZE, (int) fileElem.getFileSize());
      map.putInt(Constants.TASK_ID, fileElem.getTaskId());
      map.putString(Constants.TYPE, fileElem.getType().toString().toLowerCase());
      return map;
    }
  },

  VIDEO(TIMVideoElem.class) {
    @Override
    public List<Pair<String, TimFetcher>> toFetchers() {
      return TimStaticFetchers.VIDEO_FETCHERS;
    }

    // VIDEO is the only constant that supplies preparers.
    @Override
    public List<Pair<String, TimPrepare>> toPrepares() {
      return TimStaticPrepare.VIDEO_PREPARERS;
    }

    @Override
    TIMElem toElem(ReadableMap data) {
      TIMVideoElem elem = new TIMVideoElem();
      // When VIDEO is present, a TIMVideo is always attached, even if the nested map is null; the
      // path goes onto the element through setVideoPath, not onto the TIMVideo.
      if (data.hasKey(Constants.VIDEO)) {
        ReadableMap video = data.getMap(Constants.VIDEO);
        TIMVideo timVideo = new TIMVideo();
        if (video != null && video.hasKey(Constants.TYPE)) {
          timVideo.setType(video.getString(Constants.TYPE));
        }
        if (video != null && video.hasKey(Constants.DURATION)) {
          timVideo.setDuaration(video.getInt(Constants.DURATION));
        }
        if (video != null && video.hasKey(Constants.PATH)) {
          elem.setVideoPath(video.getString(Constants.PATH));
        }
        elem.setVideo(timVideo);
      }

      // A snapshot map is handled the same way; without SNAPSHOT, both the snapshot and its path
      // are cleared.
      if (data.hasKey(Constants.SNAPSHOT)) {
        ReadableMap snapshot = data.getMap(Constants.SNAPSHOT);
        TIMSnapshot timSnapshot = new TIMSnapshot();
        if (snapshot != null && snapshot.hasKey(Constants.TYPE)) {
          timSnapshot.setType(snapshot.getString(Constants.TYPE));
        }
        if (snapshot != null && snapshot.hasKey(Constants.HEIGHT)) {
          timSnapshot.setHeight(snapshot.getInt(Constants.HEIGHT));
        }
        if (snapshot != null && snapshot.hasKey(Constants.WIDTH)) {
          timSnapshot.setWidth(snapshot.getInt(Constants.WIDTH));
        }
        if (snapshot != null && snapshot.hasKey(Constants.PATH)) {
          elem.setSnapshotPath(snapshot.getString(Constants.PATH));
        }
        elem.setSnapshot(timSnapshot);
      } else {
        elem.setSnapshot(null);
        elem.setSnapshotPath(null);
      }

      return elem;
    }

    @Override
    WritableMap toData(TIMElem elem, TimFetcherSupplier fetcherSupplier) {
      TIMVideoElem videoElem = (TIMVideoElem) elem;
      WritableMap map = Arguments.createMap();
      map.putInt(Constants.TASK_ID, (int) videoElem.getTaskId());
      // The video and snapshot sub-maps appear only when the element holds that information, and
      // uuid and type inside them are left out when null.
      if (videoElem.getVideoInfo() != null) {
        TIMVideo timVideo = videoElem.getVideoInfo();
        WritableMap videoMap = Arguments.createMap();
        if (timVideo.getUuid() != null) {
          videoMap.putString(Constants.UUID, timVideo.getUuid());
        }
        if (timVideo.getType() != null) {
          videoMap.putString(Constants.TYPE, timVideo.getType());
        }
        videoMap.putInt(Constants.DURATION, (int) timVideo.getDuaration());
        videoMap.putInt(Constants.SIZE, (int) timVideo.getSize());
        map.putMap(Constants.VIDEO, videoMap);
      }
      if (videoElem.getSnapshotInfo() != null) {
        TIMSnapshot timSnapshot = videoElem.getSnapshotInfo();
        WritableMap snapMap = Arguments.createMap();
        if (timSnapshot.getUuid() != null) {
          snapMap.putString(Constants.UUID, timSnapshot.getUuid());
        }
        if (timSnapshot.getType() != null) {
          snapMap.putString(Constants.TYPE, timSnapshot.getType());
        }
        snapMap.putInt(Constants.HEIGHT, (int) timSnapshot.getHeight());
        snapMap.putInt(Constants.WIDTH, (int) timSnapshot.getWidth());
        snapMap.putInt(Constants.SIZE, (int) timSnapshot.getSize());
        map.putMap(Constants.SNAPSHOT, snapMap);
      }
      map.putString(Constants.TYPE, videoElem.getType().toString().toLowerCase());
      return map;
    }
  },

  CUSTOM(TIMCustomElem.class) {
    @Override
    TIMElem toElem(ReadableMap data) {
      TIMCustomElem elem = new TIMCustomElem();
      try {
        if (data.hasKey(Constants.DATA)) {
          String custom = data.getString(Constants.DATA);
          if (custom != null) {
            // The string is stored as UTF-8 bytes; every Java platform must support UTF-8, so the
            // wrapped exception is not expected to occur.
            elem.setData(custom.getBytes("UTF-8"));
          }
        }
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException(e);
      }
      return elem;
    }

    @Override
    WritableMap toData(TIMElem elem, TimFetcherSupplier fetcherSupplier) {
      TIMCustomElem customElem = (TIMCustomElem) elem;
      WritableMap map = Arguments.createMap();
      try {
        byte[] data = customElem.getData();
        if (data != null) {
          // Bytes that are not valid UTF-8 come back with replacement characters, so only text
          // payloads survive the round trip unchanged.
          map.putString(Constants.DATA, new String(data, "UTF-8"));
        }
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException(e);
      }
      map.putString(Constants.TYPE, customElem.getType().toString().toLowerCase());
      return map;
    }
  };

  /**
   * The SDK element class this constant converts, which valueOf(Class) matches against.
   */
  private Class<? extends TIMElem> type;

  ElemType(Class<? extends TIMElem> type) {
    this.type = type;
  }

  /**
   * Compares classes with ==, so only the exact class matches, not a subclass, and an unknown
   * class yields null; this overloads the built-in valueOf(String).
   */
  public static ElemType valueOf(Class<? extends TIMElem> elemType) {
    for (ElemType elem : ElemType.values()) {
      if (elem.getType() == elemType) {
        return elem;
      }
    }
    return null;
  }

  abstract TIMElem toElem(ReadableMap data);

  /**
   * Each implementation casts its argument to its own element class, so it must be given an
   * element of that class or a ClassCastException follows.
   */
  abstract WritableMap toData(TIMElem elem, TimFetcherSupplier fetcherSupplier);

  public Class<? extends TIMElem> getType() {
    return this.type;
  }

  /**
   * Default for constants without fetchers, so callers get null.
   */
  public List<Pair<String, TimFetcher>> toFetchers() {
    return null;
  }

  public List<Pair<String, TimPrepare>> toPrepares() {
    return null;
  }
}
