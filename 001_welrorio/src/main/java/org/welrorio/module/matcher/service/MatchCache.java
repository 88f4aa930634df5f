package org.welrorio.module.matcher.service;

import java.util.HashMap;
import java.util.Map;

import org.welrorio.module.matcher.TreeMapping;

/**
 * Caches match results under a key made by appending target to source, so the same pair in the
 * same order finds the earlier result.
 */
public class MatchCache
{
  Map<String,TreeMapping> cache = new HashMap<String,TreeMapping>();
  
  public void store(String source,String target,TreeMapping tm)
  {
    cache.put(source+target,tm);
  }
  
  public TreeMapping fetch(String source,String target)
  {
    return cache.get(source+target);
  }
}
