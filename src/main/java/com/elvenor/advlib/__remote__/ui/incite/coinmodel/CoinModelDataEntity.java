/*
 * Holds a model's name, weights, nested feature maps, feature lengths, feature count and an auc
 * value, reachable both as public fields and through getter/setter pairs that read and assign
 * those same fields.
 */
package com.elvenor.advlib.__remote__.ui.incite.coinmodel;

import java.util.Map;

/**
 * 激励视频模块
 * <p>
 * 模型数据
 */

public class CoinModelDataEntity {


  /**
   * Returns the stored map itself, not a copy, so edits made through the result change this
   * object's state.
   */
  public Map<String, Map<String, Integer>> getFeatures() {
    return features;
  }

  public void setFeatures(Map<String, Map<String, Integer>> features) {
    this.features = features;
  }

  public String getModel_name() {
    return model_name;
  }

  public void setModel_name(String model_name) {
    this.model_name = model_name;
  }

  public Map<String, Double> getWeights() {
    return weights;
  }

  public void setWeights(Map<String, Double> weights) {
    this.weights = weights;
  }

  public int getNumFeatures() {
    return numFeatures;
  }

  public void setNumFeatures(int numFeatures) {
    this.numFeatures = numFeatures;
  }

  public Map<String, String> getFeatureLen() {
    return featureLen;
  }

  public void setFeatureLen(Map<String, String> featureLen) {
    this.featureLen = featureLen;
  }

  public double getAuc() {
    return auc;
  }

  public void setAuc(double auc) {
    this.auc = auc;
  }

  /**
   * Nested map from an outer string key to an inner map of string keys to integer values.
   */
  public Map<String, Map<String, Integer>> features;

  public String model_name;
  public int numFeatures;
  public Map<String, Double> weights;
  public Map<String, String> featureLen;
  public double auc;

}
