package telrifen;

/**
 * Editor of Zipstream's StreamFormat property.
 */
public class ZipstreamStreamFormatPropertyEditor extends IntTagPropertyEditor {
  public ZipstreamStreamFormatPropertyEditor() {
    // Array order must match ZipstreamEngine.streamFormat: sfDeflate 0, sfZlib 1, sfGzip 2.
    super(new String[] {"sfDeflate", "sfZlib", "sfGzip"}, "telrifen.Zipstream");
  }
}
