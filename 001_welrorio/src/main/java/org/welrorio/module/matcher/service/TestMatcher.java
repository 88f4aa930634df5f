/*
 * Provides an interactive console client for the match service. init opens its own communication
 * layer on port-number and registers a MatchQuerier as its handler. It also points the querier at
 * endpoint id 1 on matcher-server-port at the same address. query then reads source and target
 * lines, sends each pair as a label match and prints the returned mappings. Once the input ends,
 * main closes the layer.
 */
package org.welrorio.module.matcher.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.PropertyConfigurator;
import org.welrorio.core.factory.impl.OKFactoryImpl;
import org.welrorio.core.management.ConfigurationManager;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.module.communicationLayer.impl.CommunicationLayerImpl;
import org.welrorio.module.matcher.MappingElement;
import org.welrorio.module.matcher.TreeMapping;

public class TestMatcher
{
  private CommunicationLayerImpl commLayer;
  protected ConfigurationManager confman;
  protected MatchQuerier mquerier;

  public TestMatcher(ConfigurationManager conf)
  {
    this.confman = conf;
  }
  
  public void init()
  {
    try
    {
      OKFactoryImpl factory = new OKFactoryImpl();
      factory.setConfigurationManager(this.confman);
      factory.setUserIdentifier("matchservice");
      PropertyConfigurator.configure("config/logging.properties");

      this.commLayer = new CommunicationLayerImpl();
      // This is the client's own port, read from a different key than the service's
      // matcher-server-port.
      commLayer.setPortNumber(Integer.parseInt(confman.getValue("port-number").trim()));
      commLayer.setPoolSize(1);
      commLayer.setOkFactory(factory);
      factory.setCommLayer(this.commLayer);
      commLayer.init();

      this.mquerier = new MatchQuerier(this.commLayer);
      // Without this the querier never gets replies in handleMessage, and every query would end on
      // the five-second timeout.
      commLayer.registerHandler(this.mquerier);
      // Expects the service on this same address at matcher-server-port with endpoint id 1,
      // matching how MatchRequestHandler builds its id.
      this.mquerier.setMatcherEndPointID(factory.createEndPointID(commLayer.getInetAddress(),
        Integer.parseInt(confman.getValue("matcher-server-port").trim()),1L));    
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Only the end of standard input ends the loop. An IOException is printed and the loop asks
   * again.
   */
  public void query()
  {
    BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
    while(true)
    {
      try
      {
        System.out.println("SOURCE: ");
        String src = stdin.readLine();
        System.out.println("TARGET: ");
        String trg = stdin.readLine();
        // readLine gives null at end of input
        if (src==null || trg==null)
          break;

        // If no reply arrives within five seconds, tm is null here.
        TreeMapping tm = this.mquerier.queryLabel(src,trg);
        if (tm==null)
        {
          // Skips printing and asks for the next pair.
          System.out.println("No reply from the match service");
          continue;
        }
        // Prints each element as source concept, relation, target concept and similarity. Label
        // replies built by MatchRequestHandler hold one element.
        for (MappingElement me : tm.getMappings())
          System.out.println(me.getSourceStructureConcept()+" "+me.getSemanticRelation()+" "
            +me.getTargetStructureConcept()+" "+me.getSimilarity());
        // For label matches this equals the single element's similarity.
        System.out.println(tm.getTreeSimilarity());
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  public static void main(String[] args)
  {
    ConfigurationManager confman = new PropertiesConfigurationManager();
    
    try
    {
      confman.init();
      confman.parseCommandLineArgs(args);
    }
    catch (Exception e1)
    {
      e1.printStackTrace();
    }

    TestMatcher tm = new TestMatcher(confman);
    tm.init();
    // Blocks until the input ends.
    tm.query();
    // the input has ended: closing the layer ends its threads, and the program with them
    tm.commLayer.close();
   
  }
}
