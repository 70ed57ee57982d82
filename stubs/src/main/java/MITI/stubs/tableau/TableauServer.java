// Stand-in for a Tableau Server's REST API (sign-in, sites, projects, users, workbooks, views, data
// sources, flows and the download of a workbook's or data source's file) that the Tableau server
// and server extract imports (040_MITI) call: a small HTTP server on 127.0.0.1 that serves the workbooks (.twb, .twbx)
// and data sources (.tds, .tdsx) that the user puts in a folder, one sub-folder per project (files
// directly in the folder are in the project "Default"). Any user name and password sign in.
package MITI.stubs.tableau;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TableauServer {
	private static final Pattern API = Pattern.compile("/api/(\\d+\\.\\d+)(/.*)");
	private static final String PRODUCT_VERSION = "2024.2";
	private static final String SITE_ID = UUID.nameUUIDFromBytes("site:".getBytes(StandardCharsets.UTF_8)).toString();
	private static final String USER_ID = UUID.nameUUIDFromBytes("user:".getBytes(StandardCharsets.UTF_8)).toString();

	private final File folder;
	private final HttpServer server;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<String, String> userNames = new ConcurrentHashMap<String, String>();

	public TableauServer(File folder, int port) throws IOException {
		this.folder = folder;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("Usage: TableauServer FOLDER [PORT]");
			System.exit(2);
		}
		TableauServer server = new TableauServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		server.start();
		System.out.println("Tableau Server stand-in at " + server.getUrl() + " serving " + args[0]);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** An answer: its status, type, body and headers. */
	private static class Answer {
		int status = 200;
		String type = "application/xml;charset=UTF-8";
		byte[] body;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		Answer(String xml) {
			body = xml.getBytes(StandardCharsets.UTF_8);
		}

		static Answer error(int status, String code, String summary, String detail) {
			Answer answer = new Answer(response("<error code=\"" + code + "\"><summary>" + escape(summary) + "</summary><detail>"
					+ escape(detail) + "</detail></error>"));
			answer.status = status;
			return answer;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Answer answer;
		try {
			answer = answer(exchange);
		} catch (RuntimeException | IOException e) {
			answer = Answer.error(500, "500000", "Internal error", String.valueOf(e.getMessage()));
		}
		exchange.getResponseHeaders().set("Content-Type", answer.type);
		for (Map.Entry<String, String> header : answer.headers.entrySet()) {
			exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		}
		exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer.body);
		}
	}

	private Answer answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String method = exchange.getRequestMethod();
		if (path.equals("/auth") && "xml".equals(query.get("format"))) {
			// the server's information, whose version sends clients to the REST API
			return new Answer("<authinfo><product_version>" + PRODUCT_VERSION + "</product_version></authinfo>");
		}
		// Whatever query is posted, the answer is this fixed result with an empty flows list.
		if (path.equals("/relationship-service-war/graphql")) {
			Answer answer = new Answer("{\"data\":{\"flows\":[]}}");
			answer.type = "application/json";
			return answer;
		}
		Matcher m = API.matcher(path);
		if (!m.matches()) {
			return Answer.error(404, "404000", "Resource Not Found", path);
		}
		String[] parts = m.group(2).substring(1).split("/");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
		}
		if (parts.length == 2 && parts[0].equals("auth") && parts[1].equals("signin") && method.equals("POST")) {
			return signIn(read(exchange.getRequestBody()));
		}
		// There is no sign-out: a call to auth/signout passes this check and then gets 404, and
		// tokens stay valid until the server stops, where Tableau ends the session.
		if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("X-Tableau-Auth")))) {
			return Answer.error(401, "401002", "Unauthorized Access", "Invalid authentication credentials were provided.");
		}
		if (parts.length == 1 && parts[0].equals("sites")) {
			return page("sites", Collections.singletonList("<site id=\"" + SITE_ID + "\" name=\"Default\" contentUrl=\"\"/>"), query);
		}
		if (parts.length < 3 || !parts[0].equals("sites") || !parts[1].equals(SITE_ID)) {
			return Answer.error(404, "404000", "Resource Not Found", path);
		}
		List<Item> items = items();
		String kind = parts[2];
		if (parts.length == 3) {
			List<String> list = new ArrayList<String>();
			switch (kind) {
			case "projects":
				for (String project : projects(items).keySet()) {
					list.add("<project id=\"" + projects(items).get(project) + "\" name=\"" + escape(project)
							+ "\" description=\"\" contentPermissions=\"ManagedByOwner\"><owner id=\"" + USER_ID + "\"/></project>");
				}
				return page("projects", list, query);
			case "users":
				for (Map.Entry<String, String> user : userNames.entrySet()) {
					list.add("<user id=\"" + user.getKey() + "\" name=\"" + escape(user.getValue()) + "\" siteRole=\"Explorer\"/>");
				}
				return page("users", list, query);
			case "workbooks":
			case "datasources":
				for (Item item : items) {
					if (item.kind.equals(kind)) {
						list.add(item.toXml(this));
					}
				}
				return page(kind, list, query);
			case "views":
				for (Item item : items) {
					for (String sheet : item.sheets) {
						list.add("<view id=\"" + id("view:" + item.path + "/" + sheet) + "\" name=\"" + escape(sheet) + "\" contentUrl=\""
								+ escape(item.contentUrl + "/sheets/" + sheet.replaceAll("[^A-Za-z0-9]", "")) + "\"><workbook id=\"" + item.id
								+ "\"/><owner id=\"" + USER_ID + "\"/><usage totalViewCount=\"0\"/></view>");
					}
				}
				return page("views", list, query);
			case "flows":
				return page("flows", list, query);
			default:
				return Answer.error(404, "404000", "Resource Not Found", path);
			}
		}
		// Of the calls on a single item only its content download is served; getting one workbook
		// or data source by its id, or a workbook's views or connections, answers 404 here, though
		// Tableau serves them.
		if (parts.length == 5 && parts[4].equals("content")) {
			for (Item item : items) {
				if (item.kind.equals(kind) && item.id.equals(parts[3])) {
					Answer answer = new Answer("");
					answer.body = Files.readAllBytes(item.file.toPath());
					answer.type = "application/octet-stream";
					answer.headers.put("Content-Disposition", "attachment; filename=\"" + item.file.getName() + "\"");
					return answer;
				}
			}
		}
		return Answer.error(404, "404000", "Resource Not Found", path);
	}

	/** Any user and password sign in, to the default site only. */
	private Answer signIn(String request) {
		Matcher name = Pattern.compile("(?:name|personalAccessTokenName)=\"([^\"]*)\"").matcher(request);
		Matcher site = Pattern.compile("<site\\s+contentUrl=\"([^\"]*)\"").matcher(request);
		String user = name.find() ? name.group(1) : "";
		if (user.isEmpty()) {
			return Answer.error(401, "401001", "Signin Error", "A user name is required.");
		}
		if (site.find() && !site.group(1).isEmpty()) {
			return Answer.error(401, "401001", "Signin Error", "There is no site '" + site.group(1) + "'.");
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		// Every sign-in gets the same user id, so the last name given replaces the one before and
		// the users list holds at most one user, unlike Tableau, where each user has an id of
		// their own.
		userNames.put(USER_ID, user);
		return new Answer(response("<credentials token=\"" + token + "\"><site id=\"" + SITE_ID + "\" contentUrl=\"\"/><user id=\"" + USER_ID
				+ "\"/></credentials>"));
	}

	/** The page that the pageNumber and pageSize of the query ask for, with the pagination. */
	private static Answer page(String kind, List<String> list, Map<String, String> query) {
		// Only pageSize and pageNumber are read; filter and sort parameters, which Tableau
		// applies, are ignored, so every item of the kind is listed in sorted file order.
		int size = Integer.parseInt(query.getOrDefault("pageSize", "100"));
		int number = Integer.parseInt(query.getOrDefault("pageNumber", "1"));
		StringBuilder xml = new StringBuilder("<pagination pageNumber=\"" + number + "\" pageSize=\"" + size + "\" totalAvailable=\"" + list.size()
				+ "\"/><" + kind + ">");
		for (int i = (number - 1) * size; i < Math.min(list.size(), number * size); i++) {
			xml.append(list.get(i));
		}
		return new Answer(response(xml.append("</").append(kind).append(">").toString()));
	}

	private static String response(String content) {
		return "<?xml version='1.0' encoding='UTF-8'?><tsResponse xmlns=\"http://tableau.com/api\">" + content + "</tsResponse>";
	}

	/** A workbook or data source file of the folder. */
	private static class Item {
		String kind;
		File file;
		String path;
		String id;
		String name;
		String contentUrl;
		String project;
		int number;
		final List<String> sheets = new ArrayList<String>();

		String toXml(TableauServer server) {
			String updated = new Date(file.lastModified()).toInstant().toString().replaceAll("\\.\\d+Z$", "Z");
			String element = kind.equals("workbooks") ? "workbook" : "datasource";
			return "<" + element + " id=\"" + id + "\" name=\"" + escape(name) + "\" contentUrl=\"" + escape(contentUrl) + "\" webpageUrl=\""
					+ server.getUrl() + "/#/" + kind + "/" + number + "\" size=\"" + file.length() + "\" updatedAt=\"" + updated + "\" createdAt=\""
					+ updated + "\"" + (kind.equals("datasources") ? " type=\"" + type(file) + "\" hasExtracts=\"" + hasExtract(file) + "\"" : "")
					+ "><project id=\"" + id("project:" + project) + "\" name=\"" + escape(project) + "\"/><owner id=\"" + USER_ID
					+ "\"/><tags/></" + element + ">";
		}
	}

	/** The workbooks and data sources of the folder, by project. */
	private List<Item> items() throws IOException {
		List<Item> items = new ArrayList<Item>();
		List<File> files = new ArrayList<File>();
		File[] top = folder.listFiles();
		if (top != null) {
			for (File file : top) {
				if (file.isDirectory()) {
					File[] inner = file.listFiles();
					if (inner != null) {
						Collections.addAll(files, inner);
					}
				} else {
					files.add(file);
				}
			}
		}
		files.sort(null);
		int number = 0;
		for (File file : files) {
			String lower = file.getName().toLowerCase();
			String kind = lower.endsWith(".twb") || lower.endsWith(".twbx") ? "workbooks"
					: lower.endsWith(".tds") || lower.endsWith(".tdsx") ? "datasources" : null;
			if (kind == null || !file.isFile()) {
				continue;
			}
			Item item = new Item();
			item.kind = kind;
			item.file = file;
			item.project = file.getParentFile().equals(folder) ? "Default" : file.getParentFile().getName();
			item.path = item.project + "/" + file.getName();
			item.id = id(kind + ":" + item.path);
			item.name = file.getName().substring(0, file.getName().lastIndexOf('.'));
			item.contentUrl = item.name.replaceAll("[^A-Za-z0-9]", "");
			item.number = ++number;
			if (kind.equals("workbooks")) {
				item.sheets.addAll(sheets(file));
			}
			items.add(item);
		}
		return items;
	}

	/** The projects of the items, with their ids. */
	private static Map<String, String> projects(List<Item> items) {
		Map<String, String> projects = new LinkedHashMap<String, String>();
		for (Item item : items) {
			projects.put(item.project, id("project:" + item.project));
		}
		return projects;
	}

	/** The names of the worksheets of a workbook file, or of the workbook that a .twbx holds. */
	private static List<String> sheets(File file) throws IOException {
		List<String> sheets = new ArrayList<String>();
		DefaultHandler handler = new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				if ("worksheet".equals(qName) && attributes.getValue("name") != null) {
					sheets.add(attributes.getValue("name"));
				}
			}
		};
		try {
			if (file.getName().toLowerCase().endsWith(".twbx")) {
				try (ZipFile zip = new ZipFile(file)) {
					for (ZipEntry entry : Collections.list(zip.entries())) {
						if (entry.getName().toLowerCase().endsWith(".twb")) {
							try (InputStream in = zip.getInputStream(entry)) {
								SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
							}
							break;
						}
					}
				}
			} else {
				SAXParserFactory.newInstance().newSAXParser().parse(file, handler);
			}
		} catch (org.xml.sax.SAXException | javax.xml.parsers.ParserConfigurationException e) {
			// a file that does not parse has no worksheets; its download gives it as it is
		}
		return sheets;
	}

	/** The connection class of a data source file's first connection. */
	private static String type(File file) {
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("<connection[^>]*\\sclass=['\"]([^'\"]+)['\"]").matcher(text);
			while (m.find()) {
				if (!m.group(1).equals("federated")) {
					return m.group(1);
				}
			}
		} catch (IOException e) {
			// unreadable: no type
		}
		return "";
	}

	/** Whether a data source has an extract: a packaged one holding a .hyper or .tde file, or one whose text names an extract. */
	private static boolean hasExtract(File file) {
		try {
			if (file.getName().toLowerCase().endsWith(".tdsx")) {
				try (ZipFile zip = new ZipFile(file)) {
					for (ZipEntry entry : Collections.list(zip.entries())) {
						String name = entry.getName().toLowerCase();
						if (name.endsWith(".hyper") || name.endsWith(".tde")) {
							return true;
						}
					}
				}
				return false;
			}
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("<extract ");
		} catch (IOException e) {
			return false;
		}
	}

	private static String id(String key) {
		return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}
}
