/*
 * Looks up display text for a key in the language chosen by setLanguage. get first searches
 * LABELS. On a hit it picks the row for the current Language and returns the field at the same
 * index. So ROWS, Language and LABELS are three parallel orderings that must change together. Any
 * other key goes through the ENGLISH map and otherwise comes back unchanged.
 */
package mm.base;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Texts by key in the current language. Each language translates the main screens' labels
 * (LABELS); any other key gives its English text, or the key itself when that is already English.
 */
public class Localization {

    /**
     * ordinal() is the row index in ROWS: EN uses row 0, UK the last of the 16.
     */
    public enum Language {EN, DE, ESP, IT, FR, AR, TR, SQ, HR, PT, AZ, RU, FA, JA, ZH_CN, UK}

    /**
     * A key's position here is its field index in every row, so "Donate" is field 15.
     */
    private static final List<String> LABELS = Arrays.asList("m_Camera", "m_Graph", "m_Add_function",
            "m_Save", "m_Share", "m_grid", "m_add_fv", "m_Settings", "m_Send_feedback", "m_Help",
            "Home", "Favorites", "Help", "About", "Extra", "Donate", "SOLVE", "GRAPH");

    /** One row per Language, in its order; the LABELS' texts separated by '|'. */
    private static final String[] ROWS = {
            "Camera|Graph|Add function|Save|Share|Grid|Add to favorites|Settings|Send feedback|Help|Home|Favorites|Help|About|Extra|Donate|SOLVE|GRAPH",
            "Kamera|Graph|Funktion hinzufügen|Speichern|Teilen|Gitter|Zu Favoriten hinzufügen|Einstellungen|Feedback senden|Hilfe|Start|Favoriten|Hilfe|Über|Extra|Spenden|LÖSEN|GRAPH",
            "Cámara|Gráfica|Añadir función|Guardar|Compartir|Cuadrícula|Añadir a favoritos|Ajustes|Enviar comentarios|Ayuda|Inicio|Favoritos|Ayuda|Acerca de|Extra|Donar|RESOLVER|GRÁFICA",
            "Fotocamera|Grafico|Aggiungi funzione|Salva|Condividi|Griglia|Aggiungi ai preferiti|Impostazioni|Invia feedback|Aiuto|Home|Preferiti|Aiuto|Informazioni|Extra|Dona|RISOLVI|GRAFICO",
            "Caméra|Graphique|Ajouter une fonction|Enregistrer|Partager|Grille|Ajouter aux favoris|Paramètres|Envoyer un avis|Aide|Accueil|Favoris|Aide|À propos|Extra|Faire un don|RÉSOUDRE|GRAPHIQUE",
            "الكاميرا|رسم بياني|إضافة دالة|حفظ|مشاركة|شبكة|إضافة إلى المفضلة|الإعدادات|إرسال ملاحظات|مساعدة|الرئيسية|المفضلة|مساعدة|حول|إضافي|تبرع|حل|رسم",
            "Kamera|Grafik|Fonksiyon ekle|Kaydet|Paylaş|Izgara|Favorilere ekle|Ayarlar|Geri bildirim gönder|Yardım|Ana sayfa|Favoriler|Yardım|Hakkında|Ekstra|Bağış yap|ÇÖZ|GRAFİK",
            "Kamera|Grafiku|Shto funksion|Ruaj|Ndaj|Rrjeta|Shto te të preferuarat|Cilësimet|Dërgo komente|Ndihmë|Kreu|Të preferuarat|Ndihmë|Rreth|Shtesë|Dhuro|ZGJIDH|GRAFIKU",
            "Kamera|Graf|Dodaj funkciju|Spremi|Podijeli|Mreža|Dodaj u favorite|Postavke|Pošalji povratnu informaciju|Pomoć|Početna|Favoriti|Pomoć|O aplikaciji|Dodatno|Doniraj|RIJEŠI|GRAF",
            "Câmera|Gráfico|Adicionar função|Salvar|Compartilhar|Grade|Adicionar aos favoritos|Configurações|Enviar feedback|Ajuda|Início|Favoritos|Ajuda|Sobre|Extra|Doar|RESOLVER|GRÁFICO",
            "Kamera|Qrafik|Funksiya əlavə et|Yadda saxla|Paylaş|Tor|Seçilmişlərə əlavə et|Parametrlər|Rəy göndər|Kömək|Ana səhifə|Seçilmişlər|Kömək|Haqqında|Əlavə|İanə et|HƏLL ET|QRAFİK",
            "Камера|График|Добавить функцию|Сохранить|Поделиться|Сетка|Добавить в избранное|Настройки|Отправить отзыв|Помощь|Главная|Избранное|Помощь|О программе|Дополнительно|Пожертвовать|РЕШИТЬ|ГРАФИК",
            "دوربین|نمودار|افزودن تابع|ذخیره|اشتراک‌گذاری|شبکه|افزودن به علاقه‌مندی‌ها|تنظیمات|ارسال بازخورد|راهنما|خانه|علاقه‌مندی‌ها|راهنما|درباره|اضافی|کمک مالی|حل|نمودار",
            "カメラ|グラフ|関数を追加|保存|共有|グリッド|お気に入りに追加|設定|フィードバックを送信|ヘルプ|ホーム|お気に入り|ヘルプ|情報|エクストラ|寄付|解く|グラフ",
            "相机|图形|添加函数|保存|分享|网格|添加到收藏|设置|发送反馈|帮助|主页|收藏|帮助|关于|额外|捐赠|求解|绘图",
            "Камера|Графік|Додати функцію|Зберегти|Поділитися|Сітка|Додати до обраного|Налаштування|Надіслати відгук|Допомога|Головна|Обране|Допомога|Про програму|Додатково|Пожертвувати|РОЗВ'ЯЗАТИ|ГРАФІК"};

    /** English texts of the keys that are not English sentences themselves. */
    private static final Map<String, String> ENGLISH = new HashMap<String, String>();

    static {
        // This key is not readable English, so it needs its own text.
        ENGLISH.put("Please_enter", "Please enter an expression");
    }

    /**
     * Shared by every caller and EN until setLanguage is called; texts already fetched are not
     * updated when it changes.
     */
    private static Language language = Language.EN;

    public static void setLanguage(Language l) {
        language = l;
    }

    public static String get(String key) {
        int i = LABELS.indexOf(key);
        if (i >= 0)
            return ROWS[language.ordinal()].split("\\|")[i];
        String text = ENGLISH.get(key);
        // Unknown keys come back as they are: "Solve for" stays "Solve for", while "Please_enter"
        // gives "Please enter an expression".
        return text == null ? key : text;
    }
}
