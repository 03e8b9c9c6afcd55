package BradeLia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.io.FilenameUtils;

/**
 * Base of the archive components. It holds the entry list, a selection flag per entry and the
 * exclusion filters, and matches names against '|' separated patterns. State 3 means entries are
 * being processed.
 */
public abstract class ZipArchiveBase extends ComponentBase {

  public String rootPath; // prefixed to the names of written files
  public Vector entries;
  public boolean[] selected;
  public String excludedFiles;
  public int excludedAttributes; 
  public boolean recurse;
  
  public static int bufferSize = 256;
  
  public ZipArchiveBase(Object obj) {
    super(obj);
    rootPath = "";
    entries = new Vector();
    selected = new boolean[0];
    excludedFiles = "";
    excludedAttributes = 0;
    // Overwriting is on by default.
    confirmOverwrite = true;
    recurse = true;
  }

  public void setArchivePath(String outdir) throws ZipRuntimeException {
    if (isBusy()) {
      throwError(125, "Component is busy.");
    }
    try {
      // Entry offsets and sizes are cleared before stop(), and the new path is set last.
      resetEntries();
      stop();
      super.setArchivePath(outdir);
    }
    catch (IOException e) {
      throwException(e);
    }
  }

  public void resetEntries() throws IOException {
    // Every entry keeps its place in the list; only its offset and size become -1.
    for (int i = 0; i < entries.size(); i++) {
      ((ArchiveEntry) entries.elementAt(i)).startOffset = -1;
      ((ArchiveEntry) entries.elementAt(i)).size = -1;
    }
  }

  public void setEntryKey(int ind, String key) throws ZipRuntimeException {
    if (super.state == 3) {
      throwError(125, "Component is busy.");
    }
    try {
      // In state 2 the entries are left as they are; in any other state they are stopped and reset
      // first.
      if (super.state != 2) {
        stop();
        resetEntries();
      }
      // The index is checked after the reset, so a bad index still clears the offsets and sizes.
      if (ind < 0 || ind >= entries.size()) {
        throwError(117, "Index out of range.");
      }
      ((ArchiveEntry) entries.elementAt(ind)).entryName = toZipSeparators(key);
    }
    catch (IOException e) {
      throwException(e);
    }
  }

  // Sets the '|' separated patterns of files that are left out
  public void setExcludedFiles(String p) throws ZipRuntimeException {
    if (isBusy()) {
      throwError(125, "Component is busy.");
    }
    excludedFiles = p;
  }

  // Sets the excluded attributes
  private void setExcludedAttributes(int excludedAttributes) throws ZipRuntimeException {
    if (isBusy()) {
      throwError(125, "Component is busy.");
    }
    this.excludedAttributes = excludedAttributes;
  }

  // Sets the excluded attributes from a number or from attribute letters
  private void parseExcludedAttributes(String value) throws ZipRuntimeException {
    // A plain number is taken as the mask as it stands, e.g. "6" excludes hidden and system
    // entries.
    try { // we assume that the whole string is a numeric value
      setExcludedAttributes(IntValue.parseNumber(value));
    }
    catch (Exception e) { // otherwise the string holds attribute letters
      // Letters may come in any case and any order; other characters are ignored, so "hs" gives
      // 2|4 = 6.
      int mask = 0;
      value = value.toUpperCase();
      if (value.indexOf('H') != -1) {
        mask |= 2; // HIDDEN
      }
      if (value.indexOf('S') != -1) {
        mask |= 4; // SYSTEM
      }
      if (value.indexOf('A') != -1) {
        mask |= 0x20; // ARCHIVE
      }
      if (value.indexOf('R') != -1) {
        mask |= 1; // READONLY
      }
      setExcludedAttributes(mask);
    }
  }

  // Returns the excluded attributes as letters
  public String getExcludedAttributes() {
    // Letters come out in the order H, S, A, R whatever order they were given in, so a mask of
    // 0x27 gives "HSAR".
    String letters = "";
    if ((this.excludedAttributes & 2) == 2) {
      letters += "H";
    }
    if ((this.excludedAttributes & 4) == 4) {
      letters += "S";
    }
    if ((this.excludedAttributes & 0x20) == 0x20) {
      letters += "A";
    }
    if ((this.excludedAttributes & 1) == 1) {
      letters += "R";
    }
    return letters;
  }

  public void setOverwrite(boolean over) throws ZipRuntimeException {
    confirmOverwrite = over;
  }

  public boolean isOverwrite() {
    return confirmOverwrite;
  }

  public void setRecurse(boolean rec) throws ZipRuntimeException {
    if (isBusy()) {
      throwError(125, "Component is busy.");
    }
    recurse = rec;
  }

  // Appends a separator to a non-empty root path that lacks one
  public void setRootPath(String value) throws ZipRuntimeException {
    rootPath = toNativeSeparators(value);
    // The test uses the value as given, while rootPath already has native separators.
    if (!value.equals("") && !endsWithSeparator(value)) {
      rootPath += separatorChar;
    }
  }

  // Get a config value
  public String configure(ParamEntry param) throws ZipRuntimeException {
    if (param.matches("excludedattributes")) {
      // A valueless parameter reads the setting. One with a value sets it and returns "".
      if (param.valueless) {
        return getExcludedAttributes();
      }
      else {
        parseExcludedAttributes(param.value);
        return "";
      }
    }
    else if (param.matches("GuiAvailable")) {
      if (param.valueless) {
        return "" + guiAvailable;
      }
      else {
        setGuiAvailable(param.asBoolean());
        return "";
      }
    }
    // Names not handled here go to the base class.
    return super.configure(param);
  }

  public boolean writeFile(String source, String dest, InputStream is, long mt, int attrs) throws ZipRuntimeException {
    boolean retVal = false; 
    // An empty source or a cleared writeFiles skips the path checks and goes straight to
    // writeEntry.
    if (!source.equals("") && writeFiles) {
      // The containment check runs on the name with the root prefix, so names holding ".." that
      // escape the root are refused.
      source = rootPath + source;
      try {
        if (!isInsideRoot(source)) {
          throw new ZipRuntimeException(112, "Can't write file " + source + ": the path is outside of the root path.");
        }
      }
      catch (IOException e) {
        throwException(e);
      }
      // Parent directories are created before the directory check, so the check sees the state
      // after preparePath.
      createParentDirs(source);
      if (isDirectoryPath(source)) {
        // A dest ending in '/' names a directory entry; an existing directory then only gets its
        // modified time set.
        if (!dest.endsWith("/")) {
          throw new ZipRuntimeException(112, "Can't write file " + source + ": a directory of that name already exists.");
        }
        else { 
          (new File(source)).setLastModified(mt);
          return true;
        }
      }
    }
    try {
      // source carries the root prefix only when the checks above ran; otherwise it is passed as
      // given.
      retVal = extractStream(source, dest, is, mt, attrs);
    }
    catch (IOException e) {
      throwException(e);
    }
    return retVal;
  }

  // Returns true if path resolves to the root path or to a location below it
  private boolean isInsideRoot(String path) throws IOException {
    // An empty root is resolved as the working directory.
    String base = (new File(rootPath.equals("") ? "." : rootPath)).getCanonicalPath();
    // Canonical paths resolve ".." and links before the comparison.
    String target = (new File(path)).getCanonicalPath();
    if (target.equals(base)) {
      return true;
    }
    // The separator is appended before the prefix test, so a root of "/a/b" does not accept
    // "/a/bc".
    if (!base.endsWith(File.separator)) {
      base += File.separator;
    }
    return target.startsWith(base);
  }

  public abstract void extractEntry(int index) throws ZipRuntimeException;

  // Returns true if the entry has to be skipped
  public boolean needsUpdate(int i) throws IOException {
    // An entry with no source path is never skipped here.
    if (((ArchiveEntry) entries.elementAt(i)).sourcePath.equals("")) {
      return false;
    }
    // exclude files based on attributes
    if ((excludedAttributes & ((ArchiveEntry) entries.elementAt(i)).attributes) != 0) {
      // Sharing any single attribute bit with the mask excludes the entry.
      return true;
    }
    // exclude the archive file itself
    if (!archivePath.equals("") &&
    (new File(((ArchiveEntry) entries.elementAt(i)).sourcePath)).getCanonicalPath().equals((new File(archivePath)).getCanonicalPath())) {
      return true;
    }
    // resolvePaths is on here, so patterns that hold a directory are compared against canonical
    // paths.
    boolean fileNameCheck = matchesPattern(((ArchiveEntry) entries.elementAt(i)).sourcePath, excludedFiles, true);
    // exclude files that match the exclusion patterns
    return fileNameCheck;
  }

  /**
   * Returns true when the entry has to be skipped. A stream entry must have a name of its own,
   * since there is no file to take one from.
   */
  public boolean checkInputFile(String infile, int i) throws ZipRuntimeException {
    if (((ArchiveEntry) entries.elementAt(i)).inputStream != null) { // entry is read from a stream
      if (((ArchiveEntry) entries.elementAt(i)).entryName.length() == 0) // a stream entry needs a compressed name
       {
        throw new ZipRuntimeException(124, "Must specify a compressed name when using the InputStream functionality.");
      }
      return false; // don't skip
    }
    if (infile.equals("")) {
      return true; // just skip
    }
    if ((new File(infile)).isDirectory()) {
      return false; // don't skip
    }
    // The file is opened and closed at once, only to prove that it can be read.
    try {
      FileInputStream fis = new FileInputStream(infile);
      fis.close();
      return false; // file is valid
    }
    catch (IOException e) {
      // An unreadable file is reported and then skipped, provided reportError returns.
      reportError("Could not open file for read.", 111,i, infile);
    }
    return true; // error
  }

  public boolean validate() throws ZipRuntimeException, IOException {
    if (isBusy()) {
      throwError(125, "Component is busy.");
    }
    stop();
    totalSize = 0;
    // The selection array only grows, so flags past entries.size() may be stale from an earlier
    // run.
    if (selected.length < entries.size()) {
      selected = new boolean[entries.size()];
    }
    // When the base check fails, the selection flags keep their earlier values.
    if (!super.process()) {
      return false;
    }
    for (int i = 0; i < entries.size(); i++) {
      // An entry without a name gets the last part of its source path.
      if ( ((ArchiveEntry)entries.elementAt(i)).entryName.equals("")) ((ArchiveEntry)entries.elementAt(i)).entryName = getFileName(((ArchiveEntry)entries.elementAt(i)).sourcePath);
      boolean needsUpdateNow = needsUpdate(i);
      // selected is the reverse of needsUpdate, which answers true for an entry to skip.
      selected[i] = !needsUpdateNow;
      if (!needsUpdateNow) {
        if (((ArchiveEntry) entries.elementAt(i)).inputStream != null) {
          // available() counts only the bytes that can be read without blocking, so for a stream
          // the total may be lower than its real length.
          totalSize += ((ArchiveEntry) entries.elementAt(i)).inputStream.available();
        }
        else {
          totalSize += ((ArchiveEntry) entries.elementAt(i)).getSize();
        }
      }
    }
    return true;
  }

  abstract public void compress() throws ZipRuntimeException;

  abstract public void scan() throws ZipRuntimeException;

  private void processEntries(boolean excludeSelected) throws ZipRuntimeException {
    // The state is 3 while entries are processed; setEntryKey refuses to run in that state.
    state = 3;
    // An abort stops the loop before the next entry, and state still returns to 1 afterwards.
    for (int i = 0; i < entries.size() && !super.aborted; i++) {
      boolean skip = false;
      if (excludeSelected) {
        // doProcess grows selected to entries.size() first, so this index is in range.
        skip = !selected[i];
      }
      // The flag is passed in a one-element array so that notifyBeginFile can change it.
      boolean a[] = {skip};
      notifyBeginFile(i, a);
      // The attribute mask is tested again here because prepareEntry may clear the skip flag.
      if (a[0] || (((ArchiveEntry) entries.elementAt(i)).attributes & excludedAttributes) != 0) { // don't process it if we must skip it
        continue;
      }
      onEntryStart(i);
      try {
        extractEntry(i);
      }
      catch (ZipRuntimeException ex) {
        // report errors
        state = 1;
        // The error is reported while state is 1. State then returns to 3 and the loop goes on
        // with the next entry.
        reportError(ex.getMessage(), ex.errorCode, i, ((ArchiveEntry) entries.elementAt(i)).sourcePath);
        state = 3;
      }
      notifyEndFile(i);
    }
    state = 1;
  }

  // Called when an entry starts processing
  public void onEntryStart(int i) throws ZipRuntimeException {
  }

  abstract public void openArchive() throws ZipRuntimeException, IOException;

  abstract public void closeArchive() throws IOException;

  // Processes the archive. If excludeSelected, only the entries that match selectedFiles and not the exclusion patterns are processed.
  private void doProcess(boolean excludeSelected, String selectedFiles) throws ZipRuntimeException {
    try {
      // The abort flag is cleared before the busy check.
      aborted = false;
      if (isBusy()) {
        throwError(125, "Component is busy.");
      }
      // A transfer left open by an earlier run is ended before the archive is opened again.
      if (super.state != 1) {
        scan();
      }
      openArchive();
      // Counters are reset after openArchive, so only this run is counted.
      bytesDone = 0;
      totalSize = 0;
      if (excludeSelected) {
        if (selected.length < entries.size()) {
          selected = new boolean[entries.size()];
        }
        for (int i = 0; i < entries.size(); i++) {
          // An entry is selected when its name matches selectedFiles and no exclusion pattern;
          // both are compared as given, without resolving paths.
          selected[i] = matchesPattern( ( (ArchiveEntry) entries.elementAt(i)).entryName, selectedFiles, false) &&
              !matchesPattern( ( (ArchiveEntry) entries.elementAt(i)).entryName, excludedFiles, false);
          if (selected[i]) {
            totalSize += ( (ArchiveEntry) entries.elementAt(i)).getSize();
          }
        }
      }
      else {
        // Without a selection, every entry counts toward the total.
        for (int i = 0; i < entries.size(); i++) {
          totalSize += ( (ArchiveEntry) entries.elementAt(i)).getSize();
        }
      }
      processEntries(excludeSelected);
      closeArchive();
    }
    catch (Exception e) {
      // On any failure the entry list is dropped and prepared again before the error is reported.
      entries.clear();
      stop();
      throwException(e);
    }
  }

  public void extractAll() throws ZipRuntimeException {
    doProcess(false, "");
  }

  public void extract(String pattern) throws ZipRuntimeException {
    // An empty pattern selects no entry.
    doProcess(true, pattern);
  }

  // Adds the file at path under compressedName; the contents of a directory are added too when recurseNow is set
  public void addEntry(String path, String compressedName, Vector existingPaths, File fspec, boolean isDir, boolean recurseNow) throws IOException, ZipRuntimeException {
    if (fspec == null) {
      // With no File given, the isDir argument is ignored and is worked out from the path.
      fspec = new File(path);
      isDir = fspec.isDirectory();
    }
    // Duplicates and the output archive are found by canonical path, so "a/../b" and "b" count as
    // one file.
    String compressedPath = fspec.getCanonicalPath();
    if (!archivePath.equals("") && compressedPath.equals( (new File(archivePath)).getCanonicalPath())) {
      return; // don't add the current archive
    }
    if (existingPaths.contains(compressedPath)) {
      return; // don't add twice, same file
    }
    // The path is recorded before the children are walked. A link back to a parent folder then
    // resolves to a recorded path, which ends the recursion.
    existingPaths.add(compressedPath);
    addNewEntry();
    // set the file name
    ((ArchiveEntry) entries.elementAt( (entries.size() - 1))).entryName = compressedName;
    ((ArchiveEntry) entries.elementAt( (entries.size() - 1))).sourcePath = path;
    int atts = getAttributes(fspec, isDir);
    ((ArchiveEntry) entries.elementAt( (entries.size() - 1))).attributes = (new IntValue(atts)).value;
    // If this is a directory, add all of its entries
    if (isDir && recurseNow) {
      // list() returns null for a directory it cannot read; such a directory keeps its own entry
      // but gets no children.
      String[] paths = fspec.getCanonicalFile().list();
      if (paths == null) {
        return;
      }
      // recurseNow is handed down, so either the whole tree is walked or none of it is.
      for (int i = 0; i < paths.length; i++) {
        // Children are added with no File object, so each child works out whether it is a
        // directory itself.
        addEntry(withSeparator(path) + paths[i], withSeparator(compressedName) + paths[i], existingPaths, null, false, recurseNow);
      }
    }
  }

  public void addNewEntry() {
    entries.add(new ArchiveEntry());
  }

  // Appends a separator to a non-empty path that doesn't end with one
  private static String withSeparator(String path) {
    if (path.length() == 0) {
      // An empty path stays empty, so the children of "" get bare names.
      return "";
    }
    char ch = path.charAt(path.length() - 1);
    if (ch == separatorChar || ch == '/') {
      return path;
    }
    return path + separatorChar;
  }

  /**
   * Walks parent and adds the names that match the wildcard pathname under compressedDir.
   * Subdirectories are walked whenever recurse is set, even when their own name does not match.
   */
  public void addDirectory(String pathname, String parent, String compressedDir, Vector existingPaths) throws IOException, ZipRuntimeException {
    File file;
    if (parent.equals("")) {
      parent = ".";
    }
    // parent is never empty from here on, so the last-character test below stays in range.
    file = new File(parent);
    String[] paths = file.getCanonicalFile().list();
    if (paths == null) {
      return;
    }
    for (int i = 0; i < paths.length; i++) {
      if (super.aborted) {
        return;
      }
      waitMillis(0);
      // The separator is added only when parent does not already end with one, e.g. "dir" plus
      // "x.txt" gives "dir" + separator + "x.txt".
      String path = parent + (parent.charAt(parent.length() - 1) == separatorChar || parent.charAt(parent.length() - 1) == '/' ? "" :
                              Character.toString(separatorChar)) + paths[i];
      file = new File(path);
      boolean isDir = file.isDirectory();
      if (isDir) {
        if (recurse) {
          // Include the file itself plus subentries
          if (matchesWildcard(paths[i], pathname)) {
            // false keeps addEntry from walking the directory, since the addDirectory call below
            // already walks it.
            addEntry(path, compressedDir + paths[i] + '/', existingPaths, file, isDir, false);
          }
          // This runs whether or not the directory's name matched, so "*.txt" still finds files in
          // subfolders.
          addDirectory(pathname, path, compressedDir + paths[i] + '/', existingPaths);
        }
      }
      else {
        // Just the file entry
        if (matchesWildcard(paths[i], pathname)) {
          addEntry(path, compressedDir + paths[i], existingPaths, file, isDir, false);
        }
      }
    }
  }

  // Adds a single path, or the files that match a wildcard path
  public void addPath(String path, Vector existing) throws IOException, ZipRuntimeException {
    if (!hasWildcard(path)) {
      // A trailing separator names the same folder.
      if (path.length() > 1 && endsWithSeparator(path)) {
        // The length test keeps a lone "/" as it is.
        path = path.substring(0, path.length() - 1);
      }
      addEntry(path, getFileName(path), existing, null, false, recurse);
    }
    else {
      // Only the last part of the path is a wildcard; the directory part is walked as given.
      addDirectory(getFileName(path), getDirectory(path), "", existing);
    }
  }

  // Collects the canonical paths of all the entries in the archive in a vector for easy lookup
  private Vector collectPaths() throws IOException {
    Vector result = new Vector();
    for (int i = 0; i < entries.size(); i++) {
      File file = new File( ( (ArchiveEntry) entries.elementAt(i)).sourcePath);
      // An entry with no source path records the working directory's canonical path.
      String compressedPath = file.getCanonicalPath();
      result.add(compressedPath);
    }
    return result;
  }

  // Used for parsing wildcards and filespecs.
  public void includeFiles(String fileSpecs) throws ZipRuntimeException {
    if (isBusy()) { 
      throwError(125, "Component is busy.");
    }
    try {
      stop();
      super.aborted = false;
      Vector existingPaths = collectPaths();
      // Empty tokens from "a||b" are skipped by StringTokenizer.
      StringTokenizer st = new StringTokenizer(fileSpecs,"|");
      while (st.hasMoreTokens() && !super.aborted) {
        addPath(st.nextToken().trim(), existingPaths);
      }
      if (super.aborted) {
        // Cancelling drops all entries, including the ones that were added before this call.
        reset(); 
      }
    }
    catch (IOException e) {
      throwException(e);
    }
  }

  public void reset() throws ZipRuntimeException {
    // setArchivePath("") runs first, while the old settings still apply; the settings are cleared after
    // it.
    setArchivePath("");
    // Entries are cleared after setArchivePath, which has already reset their offsets and sizes.
    entries.clear();
    setExcludedAttributes(0);
    ignoreErrors = false;
    setPassData(false);
    setExcludedFiles("");
    setRootPath("");
    setOverwrite(true);
    setRecurse(true);
    encoding = "";
    aborted = false;
  }

  // Returns true if fileName matches one of the '|' separated patterns.
  // With resolvePaths, the directories of both are made canonical first.
  public boolean matchesPattern(String fileName, String pattern, boolean resolvePaths) {
    // An empty pattern, or one made only of '|', matches nothing.
    StringTokenizer st = new StringTokenizer(pattern, "|");
    while (st.hasMoreTokens()) {
      String aPattern = st.nextToken().trim();
      if (aPattern.length() == 0) {
        continue; // empty fields are ignored
      }

      if (resolvePaths) {
        if (!getDirectory(aPattern).equals("")) {
          try {
            String resolved = (new File(getDirectory(aPattern))).getCanonicalPath();
            if (!endsWithSeparator(resolved)) {
              resolved += separatorChar;
            }
            aPattern = resolved + getFileName(aPattern);
          }
          catch (IOException e) {
            continue; // skip this pattern
          }
        }
        if (!getDirectory(fileName).equals("")) {
          try {
            String resolved = (new File(getDirectory(fileName))).getCanonicalPath();
            if (!endsWithSeparator(resolved)) {
              resolved += separatorChar;
            }
            // fileName stays resolved for the patterns that follow.
            fileName = resolved + getFileName(fileName);
          }
          catch (IOException e) {
            continue; // skip this pattern
          }
        }
      }

      // Test if the whole pattern matches
      if (namesEqual(fileName, aPattern)) {
        return true;
      }
      // Test if it is a directory
      if (endsWithSeparator(aPattern)) {
        // A directory pattern such as "dir/" matches anything below it by prefix, e.g.
        // "dir/a.txt".
        if (aPattern.length() <= fileName.length()) {
          // The length test above keeps this substring in range.
          if (namesEqual(fileName.substring(0, aPattern.length()), aPattern)) {
            return true;
          }
        }
        else {
          if (!endsWithSeparator(fileName)) {
            // Both separator styles are tried, so "dir" matches both "dir\" and "dir/".
            if (namesEqual(fileName + "\\", aPattern) || namesEqual(fileName + "/", aPattern)) {
              return true;
            }
          }
        }
      }
      // A plain name with no wildcard and no directory matches only as a whole, so "a.txt" does
      // not match "dir/a.txt".
      String patternName = getFileName(aPattern);
      if (!patternName.equals(aPattern)) {
        // only match paths if the pattern has a path name
        if (namesEqual(getDirectory(aPattern), getDirectory(fileName)) ||
            (recurse && startsWithName(getDirectory(fileName), getDirectory(aPattern)) && hasWildcard(aPattern))) {
          String potentialName = getFileName(fileName);
          if (potentialName.length() > 0 && matchesWildcard(potentialName, patternName)) {
            return true;
          }
        }
      }
      else if (hasWildcard(aPattern)) { // test if the pattern has a wildcard
        // A bare wildcard pattern tests only the file name, so "*.txt" matches "dir/a.txt" in any
        // folder.
        if (matchesWildcard(getFileName(fileName), aPattern)) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean namesEqual(String name1, String name2) {
    // Without unixSeparator, names compare case-insensitively; startsWithName and matchesWildcard
    // do the same.
    if (!unixSeparator) {
      name1 = name1.toUpperCase();
      name2 = name2.toUpperCase();
    }
    return name1.equals(name2);
  }

  // True when name2 is name1 or a folder above it: whole path parts only, so "dir" starts
  // "dir/sub" but not "dirx".
  public boolean startsWithName(String name1, String name2) {
    if (!unixSeparator) {
      name1 = name1.toUpperCase();
      name2 = name2.toUpperCase();
    }
    // When the lengths differ, name1 is the longer one, so the substring stays in range.
    return name1.startsWith(name2) && (name1.length() == name2.length() || endsWithSeparator(name2)
        || endsWithSeparator(name1.substring(0, name2.length() + 1)));
  }

  public boolean matchesWildcard(String name, String pattern) {
    if (!unixSeparator) {
      name = name.toUpperCase();
      pattern = pattern.toUpperCase();
    }
    // wildcardMatch without a case argument is case-sensitive, so the folding above is what makes
    // matching case-insensitive.
    return FilenameUtils.wildcardMatch(name, pattern);
  }

  public boolean hasWildcard(String name) {
    for (int i = 0; i < name.length(); i++) {
      char ch = name.charAt(i);
      // '<' counts as a wildcard character together with '?' and '*'.
      if (ch == '?' || ch == '*' || ch == '<') {
        return true;
      }
    }
    return false;
  }

  public boolean isDirectoryPath(String path) {
    return ( (new File(path)).isDirectory());
  }

  public boolean endsWithSeparator(String path) {
    if (path.length() == 0) {
      return false;
    }
    char ch = path.charAt(path.length() - 1);
    // Both separators count on every platform.
    return (ch == '/' || ch == '\\');
  }
}
