package org.welrorio.module.matcher.service;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.welrorio.module.matcher.TreeMapping;

/**
 * Caches match results under the kind of request, the source and the target, so only the same
 * kind of match of the same pair in the same order finds the earlier result.
 */
public class MatchCache
{
  Map<List<Object>,TreeMapping> cache = new HashMap<List<Object>,TreeMapping>();
  
  public void store(Class<?> kind,String source,String target,TreeMapping tm)
  {
    cache.put(Arrays.asList(kind,source,target),tm);
  }
  
  public TreeMapping fetch(Class<?> kind,String source,String target)
  {
    return cache.get(Arrays.asList(kind,source,target));
  }
}
