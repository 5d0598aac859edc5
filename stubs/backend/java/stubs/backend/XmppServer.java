// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: its XMPP server, for the
// app's Smack client. SASL PLAIN against the backend's members, bind, session, roster, disco,
// presence, chat routing, messages kept for members who are offline, and a second login of the same
// JID ending the first stream with a conflict.
package stubs.backend;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import static javax.xml.stream.XMLStreamConstants.CDATA;
import static javax.xml.stream.XMLStreamConstants.CHARACTERS;
import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

final class XmppServer {

	static final String DOMAIN = "im.example";
	private static final String STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas";

	private final Backend backend;
	private final ServerSocket server;
	/** Bound sessions by full JID. */
	private final Map<String, Session> sessions = new HashMap<>();
	/** Messages kept for members who are offline, by bare JID. */
	private final Map<String, List<Node>> offline = new HashMap<>();

	XmppServer(Backend backend) throws IOException {
		this.backend = backend;
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
	}

	int port() {
		return server.getLocalPort();
	}

	void start() {
		daemon(() -> {
			try {
				while (true) {
					daemon(new Session(server.accept())::run);
				}
			} catch (IOException closed) {
				// stop() closed the server socket
			}
		});
	}

	void stop() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
		List<Session> open;
		synchronized (this) {
			open = new ArrayList<>(sessions.values());
		}
		for (Session s : open) {
			s.end("");
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "backend-xmpp");
		t.setDaemon(true);
		t.start();
	}

	/** Sends a chat message from the server to the member with this mobile. */
	void push(String mobile, String body) {
		Node message = new Node("message", "jabber:client");
		message.attrs.put("type", "chat");
		message.attrs.put("id", UUID.randomUUID().toString());
		message.attrs.put("to", mobile + "@" + DOMAIN);
		message.attrs.put("from", DOMAIN);
		Node text = new Node("body", "jabber:client");
		text.text.append(body);
		message.kids.add(text);
		route(message);
	}

	/** Delivers a message to its addressee's available session(s), or keeps it while a member is offline. */
	private synchronized void route(Node message) {
		String to = message.attrs.get("to");
		String bare = bare(to);
		List<Session> targets = new ArrayList<>();
		for (Session s : sessions.values()) {
			if (s.available && s.jid.equals(to)) {
				targets.add(s);
			}
		}
		for (Session s : sessions.values()) {
			if (targets.isEmpty() && s.available && bare(s.jid).equals(bare)) {
				targets.add(s);
			}
		}
		if (targets.isEmpty() && bare.endsWith("@" + DOMAIN) && backend.member(bare.substring(0, bare.indexOf('@'))) != null) {
			offline.computeIfAbsent(bare, k -> new ArrayList<>()).add(message);
		}
		for (Session s : targets) {
			s.send(message.toXml("jabber:client"));
		}
	}

	private static String bare(String jid) {
		int slash = jid.indexOf('/');
		return slash < 0 ? jid : jid.substring(0, slash);
	}

	private final class Session {
		private final Socket socket;
		private final Writer out;
		private final String id = UUID.randomUUID().toString();
		/** The mobile, once SASL has passed. */
		private String user;
		/** The full JID, once bound. */
		private String jid;
		private boolean available;
		private boolean closed;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		void run() {
			try {
				XMLStreamReader r = XMLInputFactory.newFactory()
						.createXMLStreamReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				while (r.hasNext()) {
					int event = r.next();
					if (event == START_ELEMENT && r.getLocalName().equals("stream")) {
						open();
					} else if (event == START_ELEMENT) {
						handle(Node.read(r));
					} else if (event == END_ELEMENT) {
						break; // </stream:stream>
					}
				}
			} catch (Exception e) {
				// the client went away or sent what isn't XML: the stream ends
			}
			end("");
		}

		/** Answers a stream header (the first one, and the one after SASL) with ours and the features. */
		private void open() {
			send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
					+ " id='" + id + "' from='" + DOMAIN + "' version='1.0'><stream:features>"
					+ (user == null
							? "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>"
							: "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>")
					+ "</stream:features>");
		}

		private void handle(Node stanza) {
			if (stanza.name.equals("auth")) {
				// PLAIN: [authzid] NUL authcid NUL password
				String[] plain = new String(Base64.getDecoder().decode(stanza.text.toString().trim()), StandardCharsets.UTF_8)
						.split("\0", -1);
				String mobile = plain.length == 3 ? plain[1].replace("@" + DOMAIN, "") : "";
				if ("PLAIN".equals(stanza.attrs.get("mechanism")) && plain.length == 3 && backend.passwordMatches(mobile, plain[2])) {
					user = mobile;
					send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
				} else {
					send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
				}
			} else if (stanza.name.equals("iq") && user != null) {
				iq(stanza);
			} else if (stanza.name.equals("presence") && jid != null && stanza.attrs.get("to") == null) {
				presence(stanza.attrs.get("type"));
			} else if (stanza.name.equals("message") && jid != null && stanza.attrs.get("to") != null) {
				stanza.attrs.put("from", jid);
				route(stanza);
			}
		}

		private void iq(Node iq) {
			String type = iq.attrs.get("type");
			if (!"get".equals(type) && !"set".equals(type)) {
				return;
			}
			Node query = iq.kids.isEmpty() ? new Node("", "") : iq.kids.get(0);
			boolean toServer = iq.attrs.get("to") == null || iq.attrs.get("to").equals(DOMAIN);
			String result = null;
			if (query.ns.equals("urn:ietf:params:xml:ns:xmpp-bind")) {
				Node resource = query.child("resource");
				bind(user + "@" + DOMAIN + "/" + (resource == null ? id : resource.text.toString().trim()));
				result = "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + escape(jid) + "</jid></bind>";
			} else if (jid != null && query.ns.equals("urn:ietf:params:xml:ns:xmpp-session")) {
				result = "";
			} else if (jid != null && query.ns.equals("jabber:iq:roster") && type.equals("get")) {
				result = "<query xmlns='jabber:iq:roster'/>"; // the members have no contacts
			} else if (jid != null && query.ns.equals("http://jabber.org/protocol/disco#info") && toServer && query.attrs.get("node") == null) {
				result = "<query xmlns='http://jabber.org/protocol/disco#info'><identity category='server' type='im'/>"
						+ "<feature var='http://jabber.org/protocol/disco#info'/><feature var='http://jabber.org/protocol/disco#items'/></query>";
			} else if (jid != null && query.ns.equals("http://jabber.org/protocol/disco#items") && toServer && query.attrs.get("node") == null) {
				result = "<query xmlns='http://jabber.org/protocol/disco#items'/>";
			}
			String head = "<iq id='" + escape(String.valueOf(iq.attrs.get("id"))) + "' type='" + (result == null ? "error" : "result") + "'>";
			if (result != null) {
				send(head + result + "</iq>");
			} else {
				// Not served here, such as flexible offline retrieval (the disco node "offline"): offline
				// messages come with the next available presence instead.
				String condition = query.attrs.get("node") != null ? "item-not-found" : "service-unavailable";
				send(head + "<error type='cancel'><" + condition + " xmlns='" + STANZAS + "'/></error></iq>");
			}
		}

		/** Binds this session to the JID; a session already bound to it ends with a conflict. */
		private void bind(String fullJid) {
			Session replaced;
			synchronized (XmppServer.this) {
				jid = fullJid;
				replaced = sessions.put(fullJid, this);
			}
			if (replaced != null) {
				replaced.end("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error>");
			}
		}

		private void presence(String type) {
			synchronized (XmppServer.this) {
				if (type == null) {
					available = true;
					List<Node> kept = offline.remove(bare(jid));
					for (Node message : kept == null ? new ArrayList<Node>() : kept) {
						send(message.toXml("jabber:client"));
					}
				} else if (type.equals("unavailable")) {
					available = false;
				}
			}
		}

		synchronized void send(String xml) {
			if (closed) {
				return;
			}
			try {
				out.write(xml);
				out.flush();
			} catch (IOException e) {
				closed = true;
			}
		}

		/** Ends the stream, after the given stream error if any, and closes the socket. */
		void end(String streamError) {
			synchronized (XmppServer.this) {
				if (jid != null && sessions.get(jid) == this) {
					sessions.remove(jid);
				}
			}
			send(streamError + "</stream:stream>");
			synchronized (this) {
				closed = true;
			}
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** An XML element as read from the stream, written back out when routed. */
	static final class Node {
		final String name;
		final String ns;
		final Map<String, String> attrs = new LinkedHashMap<>();
		final List<Node> kids = new ArrayList<>();
		final StringBuilder text = new StringBuilder();

		Node(String name, String ns) {
			this.name = name;
			this.ns = ns;
		}

		/** Reads the element whose start tag the reader is on, up to its end tag. */
		static Node read(XMLStreamReader r) throws XMLStreamException {
			Node n = new Node(r.getLocalName(), r.getNamespaceURI() == null ? "" : r.getNamespaceURI());
			for (int i = 0; i < r.getAttributeCount(); i++) {
				String prefix = r.getAttributePrefix(i);
				n.attrs.put((prefix == null || prefix.isEmpty() ? "" : prefix + ":") + r.getAttributeLocalName(i), r.getAttributeValue(i));
			}
			for (int event = r.next(); event != END_ELEMENT; event = r.next()) {
				if (event == START_ELEMENT) {
					n.kids.add(read(r));
				} else if (event == CHARACTERS || event == CDATA) {
					n.text.append(r.getText());
				}
			}
			return n;
		}

		Node child(String name) {
			for (Node k : kids) {
				if (k.name.equals(name)) {
					return k;
				}
			}
			return null;
		}

		String toXml(String parentNs) {
			StringBuilder xml = new StringBuilder("<").append(name);
			if (!ns.equals(parentNs)) {
				xml.append(" xmlns='").append(escape(ns)).append('\'');
			}
			for (Map.Entry<String, String> a : attrs.entrySet()) {
				xml.append(' ').append(a.getKey()).append("='").append(escape(a.getValue())).append('\'');
			}
			xml.append('>').append(escape(text.toString()));
			for (Node k : kids) {
				xml.append(k.toXml(ns));
			}
			return xml.append("</").append(name).append('>').toString();
		}
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}
}
