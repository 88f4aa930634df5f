package org.welrorio.peer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.welrorio.core.InteractionAnnotationValue;
import org.welrorio.core.OKC.AnnotationComparator;
import org.welrorio.core.OKC.OKCDescription;
import org.welrorio.core.module.UserInterface;
import org.welrorio.core.module.interpreter.ArgumentList;
import org.welrorio.core.module.interpreter.Constraint;
import org.welrorio.core.module.interpreter.InteractionCompleteListener;
import org.welrorio.core.module.interpreter.impl.ArgumentImpl;
import org.welrorio.core.module.interpreter.impl.ArgumentListImpl;
import org.welrorio.core.module.interpreter.impl.ConstraintImpl;
import org.welrorio.core.module.interpreter.impl.InteractionAnnotationTreeValueImpl;

import uk.me.dupplaw.david.tree.TreeNode;

/**
 * Peer that shows interactions in a user interface and offers its visualisers as components.
 */
public abstract class VisualPeer extends Peer
{
	/**
	 * Initialises the peer. Must be called before attempting anything else.
	 * @param args The arguments to the main function.
	 * @param ui The user interface to display visualised interactions in, or null for the main
	 * window the peer opens when a display is present
	 */
	public void init( final String[] args, final UserInterface ui)
	{
		// Uses the single-argument init, so this peer can always coordinate. The manager must
		// exist before the interface is set.
		super.init(args);
		
		// Add in the user interface
		if( ui != null )
			this.manager.setUserInterface(ui);
		
		// Now add all of the preloaded visualisers to the list of components too (so they maybe downloaded)
		Set<OKCDescription> x = this.manager.getVisualiserManager().getVisualisersAsOKCs(this.manager.getOkFactory());
		// Stored as components so other peers can download them.
		for( OKCDescription okcd : x )
			this.manager.storeComponent(okcd);		
	}
	
	/**
	 * Attempts the given role that this peer is a part of
	 * @param role the role to attempt
	 * @param acceptPolicy the accept policy
	 * @param diagnostics the diagnostics
	 * @param participants the names of the participants that will be involved
	 * as parameters
	 * @param args some arguments for the interaction
	 */
	public void attempt( final String role, final int acceptPolicy,
			final boolean diagnostics, 
			final String[] participants,
			final ArgumentList args )
	{
		// Delegates with an empty listener list.
		this.attempt(role, acceptPolicy, diagnostics, participants,
				args, new ArrayList<InteractionCompleteListener>());
	}
	/**
	 * Attempts the given role that this peer is a part of
	 * @param role the role to attempt
	 * @param acceptPolicy the accept policy
	 * @param diagnostics the diagnostics
	 * @param participants the names of the participants that will be involved
	 * as parameters
	 * @param args some arguments for the interaction
	 * @param icl a list of some interaction complete listeners
	 */
	public void attempt( final String role, final int acceptPolicy,
			final boolean diagnostics, 
			final String[] participants,
			final ArgumentList args,
			final List<InteractionCompleteListener> icl )
	{
		final InteractionTask task = new InteractionTask( this, role, acceptPolicy, "description", diagnostics );
		
		if( args != null )
			task.setParticipantArguments( args );
		
		// Uses the first tree annotation whose root is "visual" to replace the constraint. The new
		// constraint is named after the root's first child and takes that child's children as
		// arguments. For example, visual -> show(x, y) gives constraint show with arguments x and
		// y. Returns null when no such annotation exists.
		task.addAnnotationComparator( new AnnotationComparator()
		{
			@Override
			public Constraint compare( final Constraint c, 
					final List<InteractionAnnotationValue> annotations )
			{
				logger.info("COMPARE: Constraint "+c+", annotations "+annotations);

				for( InteractionAnnotationValue iav : annotations )
				{
					if( iav instanceof InteractionAnnotationTreeValueImpl )
					{
						InteractionAnnotationTreeValueImpl iatvi = (InteractionAnnotationTreeValueImpl)iav ;
						TreeNode<String> n = iatvi.getTreeNode();
						if( n.getValue().equals("visual") )
						{
							logger.debug( "Found visual annotation for constraint " + c );
							
							// A "visual" root with no children cannot name a constraint.
							if( n.getChildren() == null || n.getChildren().size() == 0 )
							{
								logger.warn("Warning: Visual constraint was incorrectly specified. " +
										"It had no arguments");
								return null;
							}
							else
							{
								ArgumentListImpl args = new ArgumentListImpl();
								// Only the first child is used; any later children are ignored.
								for( TreeNode<String> n2 : n.getChildren().get(0).getChildren() )
								{
									args.addArgument( new ArgumentImpl( n2.getValue() ) );
								}
								ConstraintImpl c2 = new ConstraintImpl( n.getChildren().get(0).getValue(), args );
								// The replacement keeps the original constraint's signature.
								c2.setSignature(c.getSignature());
								logger.info( "Returning constraint " + c2 + " signature " + c2.getSignature() );
								return c2;
							}
						}
					}
				}
				return null;
			}
		} );
		
		// Add any interaction complete listeners we've been given
		if( icl != null )
			for( InteractionCompleteListener l : icl )
				task.addInteractionCompleteListener(l);
		
		task.attempt(participants);
	}
}
