/*
 * Unpacks Android library archives, reshapes their resources so the old aapt tool accepts them,
 * packages everything into one apk, and emits R classes and an id check from that apk's symbol
 * table. main drives a fixed order: unzip and collect jars, read the framework's attr names, strip
 * high-API folders and gather macros across every AAR, rewrite each AAR's res, run aapt once, then
 * write library R classes and compare pinned ids. The static fields carry state between these
 * steps and across AARs, so they must be filled in that order. A failing aapt run exits with 1 and
 * an id mismatch exits with 2.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Prepares the AARs for a plain Maven build (run by exec-maven-plugin in generate-sources):
 * 1. unzips every AAR; classes.jar and libs/*.jar go into target/classes;
 * 2. rewrites the AARs' res/ for Debian's aapt v1 (API 29 framework);
 * 3. runs aapt package on the app res plus every AAR res into the apk Robolectric loads;
 * 4. writes one R class per AAR package from its R.txt, with the apk's ids;
 * 5. checks that every entry of src/main/res/values/public.xml has in the apk the value of the hand-kept R.java (exit 2).
 * Also unzips the runtime jars into target/classes, so javac checks need only that folder.
 * Arguments: aarList classesDir unpackDir manifest appRes frameworkApk apkOut aaptGenDir libRDir handR jarList
 */
public class PrepararAar {
	static final String ANDROID = "http://schemas.android.com/apk/res/android";
	static final String AAPT = "http://schemas.android.com/aapt";
	static final Pattern VERSION = Pattern.compile(".*-v(\\d+)$"), MACRO = Pattern.compile("@macro/([\\w.]+)");
	/**
	 * Scans raw text for attributes spelled with the android: prefix, as a quick test before
	 * paying for a DOM parse.
	 */
	static final Pattern ANDROID_ATTR = Pattern.compile("android:(\\w+)\\s*=");
	/**
	 * Null until main fills it from aapt dump, so reescribir and limpiarAtributos must run after
	 * that step.
	 */
	static Set<String> frameworkAttrs;
	/**
	 * Shared by all AARs: a macro declared in one archive can be inlined in another; a later
	 * declaration of the same name overwrites the earlier one.
	 */
	static final Map<String, String> macros = new HashMap<>();
	/**
	 * Shared across AARs, so only the first styleable that declares a given android_X carries a
	 * format; later ones just reference it.
	 */
	static final Set<String> localAttrs = new HashSet<>(); // android_X attrs already declared (unknown framework attrs)
	/**
	 * Never reset, so extracted file names stay unique across files and AARs within one run.
	 */
	static int inline;

	public static void main(String[] a) throws Exception {
		Path classes = Path.of(a[1]), unpack = Path.of(a[2]), manifest = Path.of(a[3]), appRes = Path.of(a[4]);
		String framework = a[5];
		Path apk = Path.of(a[6]), gen = Path.of(a[7]), libR = Path.of(a[8]), handR = Path.of(a[9]);
		// Clears the unpack, R.java and library-R folders so files from an earlier run cannot leak
		// in; the classes folder is kept, and unzip overwrites within it.
		borrar(unpack); borrar(gen); borrar(libR);
		Files.createDirectories(classes); Files.createDirectories(gen);
		List<Path> aars = new ArrayList<>();
		int n = 0;
		// The list file holds paths joined by the platform path separator; an empty file splits to
		// one blank entry, which is skipped.
		for (String f : Files.readString(Path.of(a[0])).trim().split(File.pathSeparator)) {
			if (f.isBlank()) continue;
			// A two-digit counter prefixes each folder, so the third entry "foo.aar" unpacks to
			// "02-foo"; this keeps archives with equal names apart and makes the folder order
			// follow the list.
			Path dir = unpack.resolve(String.format("%02d-%s", n++, Path.of(f).getFileName().toString().replace(".aar", "")));
			unzip(Path.of(f), dir, null);
			for (Path jar : jars(dir)) unzip(jar, classes, e -> !e.startsWith("META-INF/") && !e.endsWith("module-info.class"));
			aars.add(dir);
		}
		for (String f : Files.readString(Path.of(a[10])).trim().split(File.pathSeparator))
			if (!f.isBlank()) unzip(Path.of(f), classes, e -> !e.startsWith("META-INF/") && !e.endsWith("module-info.class"));
		// Each dump line that contains " android:attr/NAME:" is reduced to NAME; a line that does
		// not match is kept whole and is dropped only if it contains a space.
		frameworkAttrs = run(List.of("aapt", "dump", "resources", framework)).lines()
			.map(l -> l.replaceAll(".* android:attr/([\\w.]+):.*", "$1")).filter(l -> !l.contains(" ")).collect(Collectors.toSet());
		// --auto-add-overlay lets a resource that exists only in a later -S folder be added
		// instead of rejected.
		List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "-M", manifest.toString()));
		if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
		else System.out.println("PrepararAar: no " + appRes + " yet; packaging library resources only");
		// Every AAR loses its high-API folders before macros are gathered, so macros inside
		// deleted folders are never recorded.
		for (Path dir : aars) if (Files.isDirectory(dir.resolve("res"))) quitarVersiones(dir.resolve("res"));
		// All macros are collected before any rewrite, because sinMacros can inline only what the
		// map already holds.
		for (Path dir : aars) if (Files.isDirectory(dir.resolve("res"))) recogerMacros(dir.resolve("res"));
		for (Path dir : aars) {
			if (!Files.isDirectory(dir.resolve("res"))) continue;
			reescribir(dir.resolve("res"), dir.resolve("R.txt"));
			cmd.add("-S"); cmd.add(dir.resolve("res").toString());
		}
		// --output-text-symbols writes R.txt into gen, which is read right after aapt finishes.
		cmd.addAll(List.of("-I", framework, "-F", apk.toString(), "-J", gen.toString(), "--output-text-symbols", gen.toString()));
		run(cmd);
		Map<String, String> ids = leerRtxt(gen.resolve("R.txt"));
		escribirRLibrerias(aars, ids, libR);
		// Exits with 2 on any mismatch, so the closing message prints only when every check
		// passes.
		comprobarPublicos(appRes.resolve("values/public.xml"), handR, ids);
		System.out.println("PrepararAar: " + aars.size() + " AARs, apk " + apk);
	}

	// ---- 1. unzip ----
	static void unzip(Path zip, Path to, java.util.function.Predicate<String> keep) throws IOException {
		try (ZipInputStream z = new ZipInputStream(Files.newInputStream(zip))) {
			for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
				if (e.isDirectory() || (keep != null && !keep.test(e.getName()))) continue;
				// Entries whose normalized path falls outside the target, for example through
				// "..", are skipped.
				Path out = to.resolve(e.getName()).normalize();
				if (!out.startsWith(to)) continue;
				Files.createDirectories(out.getParent());
				// Copies the current entry up to its end; REPLACE_EXISTING lets a later archive
				// overwrite a file an earlier one wrote.
				Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	static List<Path> jars(Path aar) throws IOException {
		List<Path> l = new ArrayList<>();
		if (Files.exists(aar.resolve("classes.jar"))) l.add(aar.resolve("classes.jar"));
		if (Files.isDirectory(aar.resolve("libs")))
			try (Stream<Path> s = Files.list(aar.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(l::add); }
		return l;
	}

	// ---- 2. rewrite AAR res for aapt v1 ----
	/** Folders for API > 29 (e.g. values-v31, color-v31) refer to what the API 29 framework lacks. */
	static void quitarVersiones(Path res) throws IOException {
		try (Stream<Path> s = Files.list(res)) {
			for (Path d : s.collect(Collectors.toList())) {
				Matcher m = VERSION.matcher(d.getFileName().toString());
				// "values-v31" is deleted, while "values-v21" and folders with no -vN suffix are
				// kept.
				if (m.matches() && Integer.parseInt(m.group(1)) > 29) borrar(d);
			}
		}
	}

	/** aapt v1 knows no macro: remember each value, to be inlined where it is referenced. */
	static void recogerMacros(Path res) throws Exception {
		for (Path f : xmls(res, true)) {
			String t = Files.readString(f);
			// A cheap text test skips parsing files that contain no macro.
			if (!t.contains("<macro")) continue;
			NodeList l = parse(t).getElementsByTagName("macro");
			for (int i = 0; i < l.getLength(); i++) {
				Element e = (Element) l.item(i);
				macros.put(e.getAttribute("name"), e.getTextContent().trim());
			}
		}
	}

	static void reescribir(Path res, Path rtxt) throws Exception {
		// Holds id names declared in values files, so the R.txt pass below adds only the ids still
		// missing.
		Set<String> declared = new HashSet<>();
		for (Path f : xmls(res, true)) {
			Document d = parse(sinMacros(Files.readString(f)));
			Element root = d.getDocumentElement();
			// hijos returns a snapshot list, so removing or renaming children in this loop does
			// not disturb the iteration.
			for (Element e : hijos(root)) {
				String tag = e.getTagName(), name = e.getAttribute("name");
				// Macro values were already inlined by sinMacros before parsing, so the
				// declarations can go.
				if (tag.equals("macro")) root.removeChild(e);
				else if (tag.equals("id") || (tag.equals("item") && e.getAttribute("type").equals("id"))) {
					// renameNode keeps the attributes, so <id name="x"/> becomes <item type="id"
					// name="x"/>.
					Element it = renombrar(e, "item"); it.setAttribute("type", "id"); declared.add(name);
				} else if (tag.equals("dimen") && e.getTextContent().trim().endsWith("%")) {
					Element it = renombrar(e, "item"); it.setAttribute("type", "dimen"); it.setAttribute("format", "fraction");
				} else if (tag.equals("declare-styleable")) {
					Set<String> seen = new HashSet<>();
					for (Element at : hijos(e)) {
						String an = at.getAttribute("name");
						// Within one styleable, the first attr of a name is kept and later
						// duplicates are removed.
						if (!seen.add(an)) { e.removeChild(at); continue; }
						if (!an.startsWith("android:")) continue;
						// substring(8) strips "android:". An attr the framework knows loses its
						// format and enum/flag children, so it refers to the framework's own
						// definition.
						if (frameworkAttrs.contains(an.substring(8))) {
							at.removeAttribute("format");
							for (Element c : hijos(at)) at.removeChild(c);
						} else { // keep the styleable slot (e.g. ColorStateListItem_android_lStar) as a local attr
							String local = "android_" + an.substring(8);
							at.setAttribute("name", local);
							if (localAttrs.add(local)) at.setAttribute("format", "float|integer|boolean|dimension|reference|color|string");
							else at.removeAttribute("format");
						}
					}
				} else if (tag.equals("style")) {
					for (Element it : hijos(e)) {
						String in = it.getAttribute("name");
						// Style items that set android: attrs the framework lacks are removed.
						if (in.startsWith("android:") && !frameworkAttrs.contains(in.substring(8))) e.removeChild(it);
					}
				}
			}
			// Every values file is written back, changed or not.
			escribir(d, f);
		}
		if (Files.exists(rtxt)) { // ids R.txt lists (incl. those the res uses with @id but never declares)
			StringBuilder sb = new StringBuilder("<resources>\n");
			for (String l : Files.readAllLines(rtxt)) {
				String[] p = l.split(" ");
				// Only four-part lines of the form "int id name value" whose name is not yet
				// declared add an item; declared.add also skips duplicates.
				if (p.length == 4 && p[0].equals("int") && p[1].equals("id") && declared.add(p[2]))
					sb.append("<item type=\"id\" name=\"").append(p[2]).append("\"/>\n");
			}
			Files.createDirectories(res.resolve("values"));
			// Written whenever R.txt exists, even when no item was added.
			Files.writeString(res.resolve("values/zz_ids_rtxt.xml"), sb.append("</resources>\n"));
		}
		for (Path f : xmls(res, false)) {
			String t = Files.readString(f), s = sinMacros(t);
			boolean unknown = ANDROID_ATTR.matcher(s).results().anyMatch(m -> !frameworkAttrs.contains(m.group(1)));
			// Files with neither an unknown attr nor aapt:attr only get their inlined macros
			// written, and only if the text changed.
			if (!unknown && !s.contains("aapt:attr")) { if (!s.equals(t)) Files.writeString(f, s); continue; }
			Document d = parse(s);
			// Cleaning happens before extraction, so the extracted content is already stripped.
			// The new files are not in the list xmls returned, so this loop does not revisit them.
			limpiarAtributos(d.getDocumentElement());
			extraerAaptAttr(d, f);
			escribir(d, f);
		}
	}

	static String sinMacros(String t) {
		// Runs up to five rounds, so a macro whose value names another macro resolves to depth
		// five. Unknown names stay as written, and quoteReplacement keeps $ and \ in values
		// literal.
		for (int i = 0; i < 5 && t.contains("@macro/"); i++) t = MACRO.matcher(t).replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
		return t;
	}

	/** Drops android: attributes the API 29 framework lacks (e.g. android:lStar). */
	static void limpiarAtributos(Element e) {
		NamedNodeMap at = e.getAttributes();
		// Walks backwards because removing from the live NamedNodeMap shifts the indices of later
		// attributes.
		for (int i = at.getLength() - 1; i >= 0; i--) {
			Attr x = (Attr) at.item(i);
			// Tests the namespace URI and local name, so the android prefix works whatever it is
			// called in the file.
			if (ANDROID.equals(x.getNamespaceURI()) && !frameworkAttrs.contains(x.getLocalName())) e.removeAttributeNode(x);
		}
		for (Element c : hijos(e)) limpiarAtributos(c);
	}

	/** Moves each inline aapt:attr to a file of its own beside f and references it, as aapt2 does. */
	static void extraerAaptAttr(Document d, Path f) throws Exception {
		// The NodeList is live: each removal below shrinks it, so the loop ends once no aapt:attr
		// remains.
		NodeList l = d.getElementsByTagNameNS(AAPT, "attr");
		while (l.getLength() > 0) {
			Element at = (Element) l.item(l.getLength() - 1); // innermost last: extract nested ones first
			Element parent = (Element) at.getParentNode();
			// An aapt:attr with no element child makes get(0) throw.
			Element content = hijos(at).get(0);
			// For example, file "btn.xml" with the counter at 3 gives "__aapt_btn_3".
			String name = "__aapt_" + f.getFileName().toString().replace(".xml", "") + "_" + inline++;
			Document nd = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			nd.appendChild(nd.importNode(content, true));
			escribir(nd, f.resolveSibling(name + ".xml"));
			// The type comes from the folder name before its first '-', so "drawable-v21" yields a
			// "@drawable/__aapt_btn_3" reference.
			String type = f.getParent().getFileName().toString().replaceAll("-.*", "");
			String an = at.getAttribute("name"); // e.g. android:drawable
			// An android: name goes into the android namespace; any other goes into res-auto, and
			// a bare name gets an "app:" prefix.
			parent.setAttributeNS(an.startsWith("android:") ? ANDROID : "http://schemas.android.com/apk/res-auto",
				an.contains(":") ? an : "app:" + an, "@" + type + "/" + name);
			parent.removeChild(at);
		}
	}

	// ---- 4. library R classes ----
	static Map<String, String> leerRtxt(Path f) throws IOException {
		Map<String, String> m = new HashMap<>();
		for (String l : Files.readAllLines(f)) {
			// A limit of 4 keeps an int[] value such as "{ 0x1, 0x2 }" whole; the line "int id
			// toolbar 0x7f0a0001" maps "id toolbar" to "0x7f0a0001".
			String[] p = l.split(" ", 4);
			if (p.length == 4) m.put(p[1] + " " + p[2], p[3]);
		}
		return m;
	}

	static void escribirRLibrerias(List<Path> aars, Map<String, String> ids, Path out) throws Exception {
		Map<String, TreeMap<String, TreeMap<String, String>>> porPaquete = new TreeMap<>(); // package -> type -> field -> decl
		for (Path dir : aars) {
			Path rtxt = dir.resolve("R.txt"), man = dir.resolve("AndroidManifest.xml");
			// AARs with no R.txt, an empty R.txt or no manifest get no R class.
			if (!Files.exists(rtxt) || Files.size(rtxt) == 0 || !Files.exists(man)) continue;
			String pkg = parse(Files.readString(man)).getDocumentElement().getAttribute("package");
			// AARs that share a package merge into one R class, and a later AAR overwrites a field
			// of the same name.
			var tipos = porPaquete.computeIfAbsent(pkg, k -> new TreeMap<>());
			for (String l : Files.readAllLines(rtxt)) {
				String[] p = l.split(" ", 4);
				if (p.length < 4) continue;
				boolean array = p[0].equals("int[]");
				// A field missing from the apk gets 0, or "{ }" for an int[].
				String v = ids.getOrDefault(p[1] + " " + p[2], array ? "{ }" : "0");
				// The TreeMaps sort types and fields by name, so the generated source is stable
				// between runs.
				tipos.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], "public static final " + p[0] + " " + p[2] + " = " + v + ";");
			}
		}
		for (var e : porPaquete.entrySet()) {
			StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\n/** Generated by tools/PrepararAar.java from R.txt with the ids of the apk. */\npublic final class R {\n");
			for (var t : e.getValue().entrySet()) {
				sb.append("\tpublic static final class ").append(t.getKey()).append(" {\n");
				for (String decl : t.getValue().values()) sb.append("\t\t").append(decl).append('\n');
				sb.append("\t}\n");
			}
			Path f = out.resolve(e.getKey().replace('.', '/')).resolve("R.java");
			Files.createDirectories(f.getParent());
			Files.writeString(f, sb.append("}\n"));
		}
	}

	// ---- 5. the pinned app ids ----
	static void comprobarPublicos(Path publicXml, Path handR, Map<String, String> apk) throws Exception {
		if (!Files.exists(publicXml)) { System.out.println("PrepararAar: no " + publicXml + ", nothing to check"); return; }
		Map<String, Integer> r = new HashMap<>();
		String tipo = null;
		// Reads the hand R line by line: a "class X {" line sets the current type, and only fields
		// with hex literals are recorded under "type name"; a field seen before any class lands
		// under type "null".
		Pattern clase = Pattern.compile("class\\s+(\\w+)\\s*\\{"), campo = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+)");
		for (String l : Files.readAllLines(handR)) {
			Matcher c = clase.matcher(l), f = campo.matcher(l);
			if (c.find()) tipo = c.group(1);
			else if (f.find()) r.put(tipo + " " + f.group(1), Integer.decode(f.group(2)));
		}
		List<String> errores = new ArrayList<>();
		int n = 0;
		for (Element p : elementos(parse(Files.readString(publicXml)), "public")) {
			// Dots and dashes in the name become underscores as in R fields, so "Theme.App" is
			// checked as "style Theme_App" when its type is style.
			String k = p.getAttribute("type") + " " + p.getAttribute("name").replaceAll("[.\\-]", "_");
			Integer esperado = r.get(k);
			String real = apk.get(k);
			n++;
			if (esperado == null) errores.add("R." + k.replace(' ', '.') + " is public in public.xml but not in R.java");
			else if (real == null) errores.add("R." + k.replace(' ', '.') + " is not in the apk");
			else if (Integer.decode(real).intValue() != esperado)
				errores.add(String.format("R.%s = 0x%08x in R.java but the apk has %s", k.replace(' ', '.'), esperado, real));
		}
		if (!errores.isEmpty()) {
			errores.forEach(e -> System.err.println("PrepararAar: " + e));
			// All errors print before the exit with 2.
			System.exit(2);
		}
		System.out.println("PrepararAar: " + n + " public entries match R.java");
	}

	// ---- helpers ----
	static String run(List<String> cmd) throws Exception {
		// Stderr is merged into stdout, and the output is read fully before waitFor, so a full
		// pipe cannot stall the child process.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			System.err.println(out);
			System.err.println("PrepararAar: failed (" + p.exitValue() + "): " + String.join(" ", cmd));
			// Exits with 1 and never returns when the command fails.
			System.exit(1);
		}
		return out;
	}

	static List<Path> xmls(Path res, boolean values) throws IOException {
		try (Stream<Path> s = Files.walk(res)) {
			// values=true keeps files whose parent folder name starts with "values" and false
			// keeps all others; the walk is recursive, and sorting fixes which macro wins and how
			// extracted files are numbered.
			return s.filter(p -> p.toString().endsWith(".xml") && p.getParent().getFileName().toString().startsWith("values") == values)
				.sorted().collect(Collectors.toList());
		}
	}

	static Document parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getElementsByTagNameNS and for getNamespaceURI and
		// getLocalName in limpiarAtributos.
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	static void escribir(Document d, Path f) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.transform(new DOMSource(d), new StreamResult(f.toFile()));
	}

	static List<Element> hijos(Element e) {
		List<Element> l = new ArrayList<>();
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) l.add((Element) c);
		return l;
	}

	static List<Element> elementos(Document d, String tag) {
		NodeList l = d.getElementsByTagName(tag);
		return IntStream.range(0, l.getLength()).mapToObj(i -> (Element) l.item(i)).collect(Collectors.toList());
	}

	static Element renombrar(Element e, String tag) {
		return (Element) e.getOwnerDocument().renameNode(e, null, tag);
	}

	static void borrar(Path p) throws IOException {
		if (!Files.exists(p)) return;
		// Reverse order deletes files before the directories that hold them; a missing path is a
		// no-op.
		try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
	}
}
