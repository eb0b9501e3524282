/*
 * Turns a VAST XML string into a DOM document and then a single VASTModel, which it keeps as the
 * processor's model list. process returns a VASTErrors code. getVastModels can be called at any
 * time and returns an empty list before the first successful parse.
 */
package io.appstat.sdk.vast.processor;

import io.appstat.sdk.vast.VASTErrors;
import io.appstat.sdk.vast.model.VASTModel;
import io.appstat.sdk.vast.util.XmlTools;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public final class VASTProcessor {

  private List<VASTModel> vastModels;

  /**
   * Creates the list lazily, so callers get an empty list instead of null before any parse has
   * succeeded.
   */
  public List<VASTModel> getVastModels() {
    if (vastModels == null) {
      vastModels = new ArrayList<>(0);
    }
    return vastModels;
  }

  /**
   * A parse failure returns ERROR_XML_PARSE and leaves any earlier list in place. A success
   * replaces the list with a new one holding only the new model.
   */
  public int process(String vastXml) {
    Document document = XmlTools.stringToDocument(vastXml);
    if (document == null) {
      return VASTErrors.ERROR_XML_PARSE;
    }
    VASTModel vastModel = new VASTModel(document);
    vastModels = new ArrayList<>();
    vastModels.add(vastModel);
    if (vastModels == null) {
      return VASTErrors.ERROR_XML_PARSE;
    } else {
      return VASTErrors.ERROR_NONE;
    }
  }
}
