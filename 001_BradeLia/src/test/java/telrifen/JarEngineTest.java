package telrifen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import BradeLia.ManifestWriter;

public class JarEngineTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The engine as the Jar bean joins it. */
  private static ManifestWriter engine() {
    Jar bean = new Jar();
    return new ManifestWriter(bean, bean);
  }

  /**
   * The jar is written with java.util.jar, so the engine reads an archive it did not make; the
   * scan and extract tests look for demo.Tool.
   */
  private File toolJar() throws Exception {
    Manifest manifest = new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "demo.Tool");
    File jar = new File(folder.getRoot(), "tool.jar");
    JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
    out.putNextEntry(new JarEntry("demo/data.txt"));
    out.write("jar data".getBytes());
    out.close();
    return jar;
  }

  @Test
  public void compressedJarStartsWithItsManifest() throws Exception {
    File content = folder.newFile("content.txt");
    ZipTestSupport.writeBytes(content, "content".getBytes());
    File jar = new File(folder.getRoot(), "made.jar");
    ManifestWriter engine = engine();
    engine.setArchivePath(jar.getPath());
    // Every manifest line ends in a newline, and the blank line closes the main section.
    engine.setManifestText("Manifest-Version: 1.0\nMain-Class: demo.Main\n\n");
    // The list wraps the engine's own entries, so adding to it hands the file to compress().
    new JARFileList(engine.entries, false).add(new JARFile(content.getPath()));
    engine.compress();

    JarFile read = new JarFile(jar);
    assertEquals("demo.Main", read.getManifest().getMainAttributes().getValue("Main-Class"));
    // JarFile lists entries in archive order, so this is the first entry the engine wrote.
    JarEntry first = (JarEntry) read.entries().nextElement();
    assertEquals("META-INF/", first.getName());
    // The META-INF/ entry must carry exactly these four extra-field bytes.
    assertArrayEquals(new byte[] {(byte) 0xFE, (byte) 0xCA, 0, 0}, first.getExtra());
    assertEquals("content", new String(ZipTestSupport.read(read.getInputStream(read.getEntry("content.txt")))));
    read.close();
  }

  @Test
  public void scanLoadsTheManifestOfAnExistingJar() throws Exception {
    ManifestWriter engine = engine();
    engine.setArchivePath(toolJar().getPath());
    engine.scan();
    // Parsing the text back checks the attribute without depending on the exact line layout.
    assertEquals("demo.Tool", new Manifest(new java.io.ByteArrayInputStream(engine.manifestText.getBytes()))
        .getMainAttributes().getValue("Main-Class"));
  }

  @Test
  public void extractWritesTheFilesAndTheManifest() throws Exception {
    ManifestWriter engine = engine();
    engine.setArchivePath(toolJar().getPath());
    File out = folder.newFolder("out");
    engine.setRootPath(out.getPath());
    engine.extractAll();
    assertEquals("jar data", new String(ZipTestSupport.read(new File(out, "demo/data.txt"))));
    // The written manifest must match, in the platform charset, the text that scan() loaded.
    assertEquals(engine.manifestText, new String(ZipTestSupport.read(new File(out, "META-INF/MANIFEST.MF"))));
  }
}
