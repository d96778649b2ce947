package com.albevex.ooquan.app.exif;

public class PathResolver {

  private String path;
  /**
   * The prefix that toLocal strips.
   */
  private final String PROTOCOL = "file://";
  /**
   * Matched by prefix, so https addresses also count as http.
   */
  private final String PROTOCOL_HTTP = "http";
  public PathResolver(String path) {
    this.path = path;
  }

  public boolean hasProtocol() {
    return !getProtocol().equals("");
  }

  public boolean hasRemoteProtocol() {
    return hasProtocol() && path.startsWith(PROTOCOL_HTTP);
  }

  public String getProtocol() {
    if (path.startsWith(PROTOCOL)) {
      return PROTOCOL;
    } else if (path.startsWith(PROTOCOL_HTTP)) {
      return PROTOCOL_HTTP;
    }
    return "";
  }

  public String toLocal() {
    if (path.startsWith(PROTOCOL_HTTP)) {
      return path;
    } else if (path.startsWith(PROTOCOL)) {
      return path.substring(PROTOCOL.length());
    } else {
      return path;
    }
  }

  public String toProtocol() {
    if (path.startsWith(PROTOCOL_HTTP)){
      return path;
    } else if (path.startsWith(PROTOCOL)) {
      return path;
    } else {
      return PROTOCOL + path; // Append protocol
    }
  }

  /**
   * Takes the text after the last dot, lowercased, so /a/B.JPG gives jpg and a path with no dot
   * gives an empty string.
   */
  public String getExt() {
    int lastIndexOfDot = path.lastIndexOf(".");
    if (lastIndexOfDot >= 0) {
      return path.substring(lastIndexOfDot + 1).toLowerCase();
    }
    return "";
  }

  /**
   * Cuts at the last dot of original, not of the stored path: /a/b.jpg with png gives /a/b.png,
   * and /a/b gives /a/b.png.
   */
  public String replaceExt(String original, String ext) {
    int lastIndexOfDot = original.lastIndexOf(".");

    if (lastIndexOfDot >= 0) {
      return original.substring(0, lastIndexOfDot) + "." + ext;
    } else {
      return original + "." + ext;
    }
  }

  public String replaceExt(String ext) {
    return replaceExt(path, ext);
  }
}
