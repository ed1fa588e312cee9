/*
 * Tests that the init call's SOAP messages are built and read through a SOAP 1.1 serialisation
 * envelope. The request is written with escaped text, a nested object and an auth header ahead of
 * the body. The answer is parsed into typed fields although it also carries an element with no
 * matching field and a nil element. The session cookie is picked out from several Set-Cookie
 * headers, and a SOAP fault in the body ends parsing with an exception.
 */
package com.obvevex.vodafonewallet.wclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.ksoap2clone.HeaderProperty;
import org.ksoap2clone.SoapEnvelope;
import org.ksoap2clone.SoapFault;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.robolectric.RobolectricTestRunner;

import com.obvevex.vodafonewallet.connection.TConnectionHelper;

@RunWith(RobolectricTestRunner.class)
public class SoapMessagesTest {

	/**
	 * Each test builds a fresh SOAP 1.1 envelope in .NET mode, which writes the body element with
	 * its own default xmlns, as the request test's first check expects.
	 */
	private static SoapSerializationEnvelope envelope() {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		return envelope;
	}

	/**
	 * Wraps the given body in a SOAP 1.1 Envelope and Body and parses it, so bodyIn is filled from
	 * the types registered beforehand.
	 */
	private static void read(SoapSerializationEnvelope envelope, String body) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>";
		envelope.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void initRequestIsWrittenAsTheServiceExpects() throws Exception {
		mainInit init = new mainInit();
		init.KAT = "kat&1";
		init.info = new DeviceInfo();
		init.info.deviceName = "phone";
		SoapSerializationEnvelope envelope = envelope();
		envelope.setOutputSoapObject(init.GetSoapParams());
		// The header is built as an AuthHeader element with a Username child and is set as
		// headerOut, which the last check expects before the Body.
		Element header = new Element().createElement("http://mobilewallet.org/", "AuthHeader");
		Element user = new Element().createElement("http://mobilewallet.org/", "Username");
		user.addChild(Node.TEXT, "AUTH_USERNAME");
		header.addChild(Node.ELEMENT, user);
		envelope.headerOut = new Element[] { header };

		String xml = new String(envelope.createRequestData(), "UTF-8");
		// (?s) lets . span line breaks that serialisation may add.
		assertTrue(xml, xml.matches("(?s).*<mainInit xmlns=\"http://mobilewallet.org/\">.*</mainInit>.*"));
		assertTrue(xml, xml.contains("<KAT>kat&amp;1</KAT>"));
		assertTrue(xml, xml.matches("(?s).*<info>.*<deviceName>phone</deviceName>.*</info>.*"));
		assertTrue(xml, xml.matches("(?s).*Header>.*<Username>AUTH_USERNAME</Username>.*Header>.*<[^>]*Body>.*"));
	}

	@Test
	public void initAnswerIsReadIntoTypedFields() throws Exception {
		SoapSerializationEnvelope envelope = envelope();
		// Registering maps mainInitResponse to its class, so bodyIn can be cast to it.
		new mainInitResponse().register(envelope);
		read(envelope, "<mainInitResponse xmlns=\"http://mobilewallet.org/\"><mainInitResult>"
				+ "<code>0</code><message /><securityCode>sc9</securityCode><unknownField>x</unknownField>"
				+ "<parameterList><KeyValue><Key>dialogOk</Key><Value>Tamam</Value></KeyValue>"
				+ "<KeyValue><Key>dialogNo</Key><Value>Hay\u0131r</Value></KeyValue></parameterList>"
				+ "<updateURL xsi:nil=\"true\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" />"
				+ "</mainInitResult></mainInitResponse>");
		InitializeInfo info = ((mainInitResponse) envelope.bodyIn).mainInitResult;
		assertEquals("0", info.code);
		assertEquals("sc9", info.securityCode);
		assertEquals(2, info.parameterList.size());
		// parameterList keeps the KeyValue entries in document order, so index 1 is dialogNo.
		KeyValue second = info.parameterList.get(1);
		assertEquals("dialogNo", second.Key);
		assertEquals("Hay\u0131r", second.Value);
	}

	@Test
	public void initAnswersSessionCookieIsFoundBehindAnotherCookie() {
		// The session cookie comes second; only its name=value plus a trailing semicolon is
		// returned, with path and HttpOnly dropped.
		assertEquals("ASP.NET_SessionId=s1;", TConnectionHelper.getAspNetSessionID(Arrays.asList(
				new HeaderProperty("Set-Cookie", "lb=node2; path=/"), new HeaderProperty("Set-Cookie", "ASP.NET_SessionId=s1; path=/; HttpOnly"))));
	}

	@Test
	public void faultIsThrownAsIOException() throws Exception {
		SoapSerializationEnvelope envelope = envelope();
		new mainInitResponse().register(envelope);
		try {
			// A Fault body makes parsing throw a SoapFault carrying faultstring, so fail() is
			// reached only if nothing is thrown.
			read(envelope, "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>boom</faultstring></soap:Fault>");
			fail();
		} catch (SoapFault fault) {
			assertEquals("boom", fault.getMessage());
		}
	}
}
