package org.welrorio.peer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.welrorio.core.Description;
import org.welrorio.core.InteractionModel;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.management.callbacks.PublishCallback;
import org.welrorio.core.management.impl.OKManagerImpl;
import org.welrorio.core.module.communicationLayer.impl.CommunicationLayerImpl;
import org.welrorio.core.module.eventTracker.events.PublishReplyEvent;
import org.welrorio.core.module.eventTracker.events.TimeoutEvent;
import org.welrorio.core.module.userinterface.util.impl.DiagnosticsFrame;
import org.welrorio.module.interpreter.lcc.wrapper.LCCModelWrapper;

/**
 * Base class for peers. Every other method depends on the manager and factory that init sets up,
 * so init must run first.
 */
public abstract class Peer 
{
	/** Our entry point into open knowledge. */
	protected OKManagerImpl manager;
	
	/** The communication layer for calling protocol stack */
	protected CommunicationLayerImpl commLayer;
	
	/** The logger for peers */
	protected Logger logger = Logger.getLogger(Peer.class);
	
	/** A factory to help build things. */
	protected OKFactory factory;
	
	/** Whether or not this peer has been initiated yet. */
	protected AtomicBoolean hasInitialised = new AtomicBoolean(false);
	
	/** Whether or not this peer can coordinate others' interactions. */
	protected boolean canCoordinate = true;
	
	/**
     * Initialises the peer. Must be called before attempting anything else.
	 * @param args The arguments to the main function.
     */
    public void init( final String[] args ) {
		this.init(args,true);
	}
    
	/**
	 * Initialises the peer. Must be called before attempting anything else.
	 * @param args A populated array of strings with the args in it.
	 * @param canCoordinate true if this peer is able to coordinate others'
	 * 			interactions, false otherwise
	 */
	public void init( final String[] args, final boolean canCoordinate )
	{
		// Checked only when the JVM runs with assertions enabled. Without them, a second call
		// silently replaces the manager.
		assert( !this.hasInitialised.get() ) : "Has already initialized";
		// Append the user interface flag to the arguments
		String[] exArgs = new String[args.length+1];
		for( int x = 0; x < args.length; x++ )
			exArgs[x] = args[x];
		exArgs[args.length] = "-user-interface";
		try {
			this.manager = OKManagerImpl.defaultCreation(exArgs, canCoordinate);
		} catch (Exception e) {
			throw new RuntimeException( e );
		}
		// The factory comes from the manager, so it can only be read after the manager has been
		// created.
		this.canCoordinate = canCoordinate;
		this.factory = this.manager.getOkFactory();
		this.manager.addInteractionLogUser(new DefaultIMLogConsumer());
		
		
		// Set last, so the flag is true only once the manager, factory and log consumer are all in
		// place.
		this.hasInitialised.set(true);
	}
	
	/**
	 * Creates an OKCDescription for the specified class and jar.
	 * 
	 * @param okcName
	 *            the name of the OKC
	 * @param classPath
	 *            the path to the OKC class implementing it
	 * @param jarPath
	 *            path to jar containing the code
	 * @return the OKCDescription
	 */
	public OKCDescription createOKC( final String okcName, final String classPath, final String jarPath ) {
		// A null jarPath passes a null File on to the factory.
		File f = null;
		if( jarPath != null )
			f = new File( jarPath );
		// okcName is passed as both of the first two arguments.
		return this.factory.createOKCDescription( okcName, okcName, classPath, f );
	}
	
	/**
	 * @return the manager
	 */
	public OKManagerImpl getManager() {
		return this.manager;
	}

	/**
	 * @return the factory
	 */
	public OKFactory getFactory() {
		return this.factory;
	}
	
	/**
	 * Sets up the diagnostic frame
	 * @param ss
	 */
	public void setUpDiagnosticFrame( SubscriptionSpec ss ) {
		final DiagnosticsFrame df = new DiagnosticsFrame( ss.getSubscriberEPID() );
		df.setLocationRelativeTo( null );
		df.setVisible( true );
		this.manager.getDiagnosticModule().addListener(
				df.getDiagnosticsPanel(),
				ss.getSubscriberEPID() );  
		try {
			// Blocks the caller for 1.5 s after the listener is registered. An interrupt only ends
			// the wait early.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}  
	}

	/**
	 * Reads the interaction model from the file at path, prints it, publishes it, and then blocks
	 * for 2.5 s.
	 */
	protected void publishIM( String path, String descr ) {
		assert( this.factory != null ) : "Factory cannot be null";
		final InteractionModel m =  Peer.createModel( path, this.factory.createDescription( descr ) );
		System.out.println( m.getRepresentation() );
	
		// Publish the interaction model and wait two and a half seconds to make sure it worked
		this.manager.publishIM( m, new PublishCallback()
		{
			@Override
			public void handleID( final PublishReplyEvent event )
			{
			        System.out.println( "publish reply received " );
			}

			@Override
			public void handleTimeout( final TimeoutEvent event )
			{
				System.err.println( "TIMEOUT in publishing: " + event.getMessage() );
			} 
		} ); 
		try {
			// The publish reply or timeout arrives through the callback. This method returns after
			// the fixed wait whether or not either has arrived.
			Thread.sleep(2500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Creates an interaction model that can be used to create subscriptions.
	 * 
	 * @param filename
	 *            the filename of the interaction model
	 * @return the interaction model
	 */
	protected static InteractionModel createModel( final String filename, 
			final Description descr )
	{
		// A failure to read or wrap the file is thrown, with its cause.
		try
		{
			final String lccString = Peer.readLCCFile( filename );
			
			return new LCCModelWrapper( lccString, descr );
		}
		catch( final Exception e )
		{
			throw new IllegalArgumentException( "The interaction model file " + filename + " can't be read.", e );
		}
	}
	
	/**
	 * reads the file into memory.
	 * 
	 * @param filename
	 *            the filename to read
	 * @return the data of the file as a string
	 */
	private static String readLCCFile( final String filename ) throws IOException
	{
		try( FileReader reader = new FileReader( filename ) )
		{

			String lccString = "";
			
			int length = 0;
			// Reads in 2048-char chunks until read returns -1. A 5000-char file is read as 2048 +
			// 2048 + 904. FileReader decodes with the platform default charset.
			final char[] buffer = new char[ 2048 ];
			while( (length=reader.read(buffer)) != -1 )
			{
				lccString += String.copyValueOf( buffer, 0, length );
			}
			
			return lccString;
		}
	}
}
