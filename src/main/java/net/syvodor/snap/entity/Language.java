/*
 * Maps each supported OCR language to the code that names its data file. languageByIso turns a
 * code read from disk back into the enum value.
 */
package net.syvodor.snap.entity;

import org.jetbrains.annotations.Nullable;

/**
 * OCR languages. Each code is the ISO 639-2 code that Locale.getISO3Language() gives, which is
 * also the base name of the language's OCR data file ("deu" for "deu.traineddata"). The two
 * Chinese scripts share one ISO code, so they carry the OCR data names instead.
 */
public enum Language {
  ENG("eng"),
  DEU("deu"),
  FRA("fra"),
  SPA("spa"),
  ITA("ita"),
  POR("por"),
  NLD("nld"),
  POL("pol"),
  CES("ces"),
  HUN("hun"),
  SWE("swe"),
  DAN("dan"),
  NOR("nor"),
  FIN("fin"),
  TUR("tur"),
  ELL("ell"),
  RUS("rus"),
  UKR("ukr"),
  ARA("ara"),
  HEB("heb"),
  JPN("jpn"),
  KOR("kor"),
  CHI_SIM("chi_sim"),
  CHI_TRA("chi_tra");

  /**
   * Compared with equals, so case matters: "ENG" finds nothing.
   */
  private final String isoCode;

  Language(String isoCode) {
    this.isoCode = isoCode;
  }

  public String getIsoCode() {
    return isoCode;
  }

  /**
   * The language whose code equals the given one, or null for an unknown or null code ("pdf",
   * from the PDF font in the OCR data directory, gives null).
   */
  @Nullable
  public static Language languageByIso(@Nullable String isoCode) {
    // A linear scan over all 24 values. Because equals is called on the stored code, a null
    // argument simply matches nothing. For example, "chi_sim" gives CHI_SIM and "pdf" falls
    // through to null.
    for (Language language : values()) {
      if (language.isoCode.equals(isoCode)) {
        return language;
      }
    }
    return null;
  }
}
