package org.welrorio.testutil.helloworld;

import org.welrorio.core.module.interpreter.Argument;

/**
 * The hello world greeter without its dialogs, for the generated test's run: it greets with
 * "Hello" and prints the reply it is shown.
 */
public class PeerGreeterOKC extends org.welrorio.demo.helloworld.okc.PeerGreeterOKC {

	@Override
	public boolean userInitiatesGreeting(Argument message) {
		message.setValue("Hello");
		return true;
	}

	@Override
	public boolean displayReply(Argument reply) {
		System.out.println("reply: " + reply.getValue());
		return true;
	}
}
