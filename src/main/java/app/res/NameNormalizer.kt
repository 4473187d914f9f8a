package app.res

import java.text.Normalizer

/** Brings remote names into NFC, the form local names are compared in. */
object NameNormalizer {
    fun normalize(name: String?): String = if (name == null) "" else Normalizer.normalize(name, Normalizer.Form.NFC)
}
