/*
 * Gives tests a fake session whose channels all take replies from one shared queue, in the order
 * answer() added them, and log each command as hex in sent before replying.
 */
package org.simalliance.openmobileapi;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.calrolix.currency.ByteUtils;

/**
 * A card for tests, behind the Open Mobile API: each logical channel opened on its session
 * answers the commands sent in turn from the script (hex, status word last) and records them.
 * It lives in this package because the API's Session and Channel have package-private
 * constructors.
 */
public class ScriptedCard {

	public final List<String> sent = new ArrayList<String>();
	public int channelsOpened;
	private final Deque<String> answers = new ArrayDeque<String>();

	public ScriptedCard answer(String... hex) {
		for (String h : hex)
			answers.add(h);
		return this;
	}

	public Session session() {
		return new Session() {
			@Override
			public Channel openLogicalChannel(byte[] aid) {
				// The AID is ignored; every call is counted and returns a new channel reading the
				// same queue.
				channelsOpened++;
				return new Channel() {
					@Override
					public byte[] transmit(byte[] command) {
						sent.add(ByteUtils.toHex(command, ""));
						// ArrayDeque.remove() throws NoSuchElementException once the script runs
						// out, after the extra command is already logged in sent.
						return ByteUtils.fromHex(answers.remove());
					}
				};
			}
		};
	}
}
