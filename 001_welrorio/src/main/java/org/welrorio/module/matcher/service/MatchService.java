/*
 * Runs the matcher as a standalone process. main reads the configuration from the command line,
 * then init builds a factory and a communication layer on matcher-server-port. init then creates
 * an SPSMatcher from config/SMatch.properties and hands both to a MatchRequestHandler, which
 * registers itself on the layer. main then keeps the process alive.
 */
package org.welrorio.module.matcher.service;

import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.welrorio.core.factory.impl.OKFactoryImpl;
import org.welrorio.core.management.ConfigurationManager;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.module.Matcher;
import org.welrorio.core.module.communicationLayer.impl.CommunicationLayerImpl;
import org.welrorio.module.matcher.impl.SPSMatcher;

public class MatchService
{
  private CommunicationLayerImpl commLayer;
  protected ConfigurationManager confman;
  protected MatchRequestHandler handler;

  protected Matcher mc;
  protected Properties mcp = new Properties();

  public MatchService(ConfigurationManager conf)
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
      PropertyConfigurator.configure(
        "config/logging.matcher.properties");

      this.commLayer = new CommunicationLayerImpl();
      // A missing or non-numeric port throws here, and the outer catch leaves init with no
      // handler.
      commLayer.setPortNumber(Integer.parseInt(
        confman.getValue("matcher-server-port").trim()));
      commLayer.setPoolSize(1);
      commLayer.setOkFactory(factory);
      factory.setCommLayer(this.commLayer);
      commLayer.init();

      try
      {
        // A failure here is only printed and the handler is still created with this matcher.
        this.mc = new SPSMatcher();
        ((SPSMatcher)mc).init("config/SMatch.properties","file");
        // These properties go with every label and tree match the handler runs.
        mcp.put("threshold", "0.5");
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }

      this.handler = new MatchRequestHandler(this.commLayer,this.mc,mcp,factory);
    }
    catch (Exception e)
    {
      e.printStackTrace();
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

    MatchService ms = new MatchService(confman);
    ms.init();

    // Keeps main from returning while the layer serves requests.
    while (true){
      try
      {
        Thread.sleep(1000);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
  }
}
