package telrifen;

/**
 * Editor of Zip's EncryptionAlgorithm property.
 */
public class ZipEncryptionAlgorithmPropertyEditor extends IntTagPropertyEditor {
  public ZipEncryptionAlgorithmPropertyEditor() {
    // Array order fixes the values: eaDefault 0 up to eaAESMaximum 3.
    super(new String[] {"eaDefault", "eaAESWeak", "eaAESStrong", "eaAESMaximum"}, "telrifen.Zip");
  }
}
