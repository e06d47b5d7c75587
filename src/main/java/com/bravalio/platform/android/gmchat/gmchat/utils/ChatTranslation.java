/*
 * Holds a fixed table of chat interface strings for twelve locales. It is keyed first by a locale
 * code such as "zh_TW" and then by a message key such as "copy". The static initializer runs once,
 * when the class is first initialized, and stores one inner map per locale in the public messages
 * map, so callers read messages.get(code).get(key). A lookup returns null at either level when the
 * code or key is absent. Every table has the ten keys from placeholder to download_success, but
 * only zh_TW and en_EN also define send_image_tip.
 */
package com.bravalio.platform.android.gmchat.gmchat.utils;

import java.util.HashMap;

/**
 * Declares no methods or constructors of its own; it is used only through the static messages
 * field, which is filled as soon as the class is initialized.
 */
public class ChatTranslation {
    /**
     * Outer map from locale code to that locale's table. public static final fixes only the
     * reference: this HashMap and every inner map can still be added to, changed or cleared by any
     * caller. A missing code returns null rather than falling back to another language.
     */
    public static final HashMap<String, HashMap<String, String>> messages = new HashMap<>();

    static {
        // Every block follows the same order: create a fresh inner map, fill all its keys, then
        // store it with messages.put. This means no table is registered half-filled and no two
        // codes share an inner map.
        HashMap<String, String> zh_TW = new HashMap<>();
        // The placeholder text invites the user to type a message to start chatting.
        zh_TW.put("placeholder", "輸入訊息開始聊天");
        zh_TW.put("report", "檢舉");
        zh_TW.put("copy", "複製");
        zh_TW.put("copy_success", "複製成功");
        // The four send_*_limit keys hold refusal texts for too many lines, sending too fast,
        // empty content and a muted account, in that order in every table.
        zh_TW.put("send_length_limit", "超出行數限制");
        zh_TW.put("send_time_limit", "發送速度過快");
        zh_TW.put("send_empty_limit", "聊天資訊為空，無法發送");
        zh_TW.put("send_muted_limit", "您由於不當言行已被禁言，無法發送訊息");
        zh_TW.put("reply", "回復");
        zh_TW.put("download_success", "圖片儲存成功！");
        // Only this table and en_EN define send_image_tip; for the other ten codes,
        // messages.get(code).get("send_image_tip") returns null.
        zh_TW.put("send_image_tip", "點擊縮略圖發送選中的圖片");
        // put replaces any table already stored under the same code; each code is used once in
        // this initializer, so all twelve tables survive.
        messages.put("zh_TW", zh_TW);

        // English table, stored under the exact string "en_EN"; HashMap keys compare by exact
        // string equality, so a code such as "en_US" or "en" finds nothing.
        HashMap<String, String> en_EN = new HashMap<>();
        en_EN.put("placeholder", "Enter a message to start chatting!");
        en_EN.put("report", "Report");
        en_EN.put("copy", "Copy");
        en_EN.put("copy_success", "Copied!");
        en_EN.put("send_length_limit", "The limit has been exceeded!");
        en_EN.put("send_time_limit", "Don't be a chatterbox! You're sending too many messages too frequently!");
        en_EN.put("send_empty_limit", "You haven't written anything!");
        en_EN.put("send_muted_limit", "You've been muted for inappropriate behavior and/or usage of words, so you can't send messages.");
        en_EN.put("reply", "Reply");
        en_EN.put("download_success", "Image saved!");
        // The backslash escapes a double quote, so the stored value ends with a literal quote
        // character after the colon.
        en_EN.put("send_image_tip", "Send photo:\"");
        messages.put("en_EN", en_EN);

        // French table; from here on, each table has ten keys and lacks send_image_tip.
        HashMap<String, String> fr_FR = new HashMap<>();
        fr_FR.put("placeholder", "Entrez un message pour discuter !");
        fr_FR.put("report", "Signaler");
        fr_FR.put("copy", "Copier");
        fr_FR.put("copy_success", "Copié !");
        fr_FR.put("send_length_limit", "La limite a été dépassée !");
        fr_FR.put("send_time_limit", "Vous envoyez des messages trop fréquemment !");
        fr_FR.put("send_empty_limit", "Vous n'avez rien écrit !");
        fr_FR.put("send_muted_limit", "Vous avez été privé de parole pour avoir envoyer des messages inappropriés, vous ne pouvez plus envoyer de message.");
        fr_FR.put("reply", "Répondre");
        fr_FR.put("download_success", "Image enregistrée avec succès !");
        messages.put("fr_FR", fr_FR);

        // German table, with the same ten keys as the French one.
        HashMap<String, String> de_DE = new HashMap<>();
        de_DE.put("placeholder", "Gib eine Nachricht ein, um einen Chat zu starten");
        de_DE.put("report", "Melden");
        de_DE.put("copy", "Kopieren");
        de_DE.put("copy_success", "Erfolgreich kopiert");
        de_DE.put("send_length_limit", "Das Limit wurde überschritten");
        de_DE.put("send_time_limit", "Du schickst die Nachrichten zu schnell ab!");
        de_DE.put("send_empty_limit", "Du hast nichts eingegeben!");
        de_DE.put("send_muted_limit", "Dein Acc wurde stumm geschaltet wegen vulgärer Sprache oder Beleidigungen. Derzeit kannst du keine Nachrichten senden.");
        de_DE.put("reply", "Antworten");
        de_DE.put("download_success", "Das Bild wurde erfolgreich gespeichert!");
        messages.put("de_DE", de_DE);

        // Japanese table, with the same ten keys.
        HashMap<String, String> ja_JP = new HashMap<>();
        ja_JP.put("placeholder", "メッセージを入力して、チャットを始めましょう！");
        ja_JP.put("report", "通報");
        ja_JP.put("copy", "コピー");
        ja_JP.put("copy_success", "コピーしました");
        ja_JP.put("send_length_limit", "行数が上限を超えています。");
        ja_JP.put("send_time_limit", "送信が頻繁すぎます。");
        ja_JP.put("send_empty_limit", "チャットデータが無いため、送信できません。");
        ja_JP.put("send_muted_limit", "不適切な発言により、発言が禁止されました。メッセージを送信できません。");
        ja_JP.put("reply", "返信");
        ja_JP.put("download_success", "保存しました。");
        messages.put("ja_JP", ja_JP);

        // Russian table; its report and copy values are abbreviated words ending in a period.
        HashMap<String, String> ru_RU = new HashMap<>();
        ru_RU.put("placeholder", "Введите сообщение, чтобы начать переписку.");
        ru_RU.put("report", "Пожал.");
        ru_RU.put("copy", "Копир.");
        ru_RU.put("copy_success", "Скопировано");
        ru_RU.put("send_length_limit", "Лимит превышен");
        ru_RU.put("send_time_limit", "Вы отправляете сообщения слишком часто");
        ru_RU.put("send_empty_limit", "Нельзя отправить пустое сообщение");
        ru_RU.put("send_muted_limit", "Из-за нецензурной лексики, Вы пока не можете отправлять сообщения в чат.");
        ru_RU.put("reply", "Ответить");
        ru_RU.put("download_success", "Изображение сохранено!");
        messages.put("ru_RU", ru_RU);

        // Spanish table, stored under "es_ES".
        HashMap<String, String> es_ES = new HashMap<>();
        es_ES.put("placeholder", "¡Escribe un mensaje y empieza a charlar!");
        es_ES.put("report", "Denunciar");
        es_ES.put("copy", "Copiar");
        es_ES.put("copy_success", "¡Copiado!");
        es_ES.put("send_length_limit", "¡Has superado el máximo permitido!");
        es_ES.put("send_time_limit", "¡Estás enviando demasiados mensajes en muy poco tiempo!");
        es_ES.put("send_empty_limit", "¡No has escrito nada!");
        es_ES.put("send_muted_limit", "Debido a tus mensajes inapropiados u ofensivos, has sido silenciado. No podrás enviar ningún mensaje.");
        es_ES.put("reply", "Responder");
        es_ES.put("download_success", "¡Imagen guardada!");
        messages.put("es_ES", es_ES);

        // Turkish table, stored under "tr_TR".
        HashMap<String, String> tr_TR = new HashMap<>();
        tr_TR.put("placeholder", "Sohbete başlamak için bir mesaj girin!");
        tr_TR.put("report", "Rapor Et");
        tr_TR.put("copy", "Kopyala");
        tr_TR.put("copy_success", "Kopyalandı!");
        tr_TR.put("send_length_limit", "Sınır aşıldı!");
        tr_TR.put("send_time_limit", "Çok sık mesaj gönderiyorsunuz!");
        tr_TR.put("send_empty_limit", "Hiçbir şey yazmadınız!");
        tr_TR.put("send_muted_limit", "Uygunsuz davranışınız nedeniyle mesaj göndermeniz engellendi.");
        tr_TR.put("reply", "Yanıt");
        tr_TR.put("download_success", "Resim başarıyla kaydedildi!");
        messages.put("tr_TR", tr_TR);

        // Italian table, stored under "it_IT".
        HashMap<String, String> it_IT = new HashMap<>();
        it_IT.put("placeholder", "Invia un messaggio per iniziare a chattare");
        it_IT.put("report", "Segnala");
        it_IT.put("copy", "Copia");
        it_IT.put("copy_success", "Copiato!");
        it_IT.put("send_length_limit", "Limite superato!");
        it_IT.put("send_time_limit", "Stai inviando troppi messaggi consecutivamente");
        it_IT.put("send_empty_limit", "Non hai scritto niente!");
        it_IT.put("send_muted_limit", "Sei stato bannato a causa del tuo comportamento inappropriato.");
        it_IT.put("reply", "Recupera");
        it_IT.put("download_success", "L'immagine è stata salvata!");
        messages.put("it_IT", it_IT);

        // Brazilian Portuguese table; only the exact code "pt_BR" reaches it, so any other
        // Portuguese code gets null.
        HashMap<String, String> pt_BR = new HashMap<>();
        pt_BR.put("placeholder", "Insira uma Mensagem para começar a conversar!");
        pt_BR.put("report", "Denunciar");
        pt_BR.put("copy", "Copiar");
        pt_BR.put("copy_success", "Copiado!");
        pt_BR.put("send_length_limit", "Limite Superado!");
        pt_BR.put("send_time_limit", "Você está mandando muitas mensagens em pouco tempo!");
        pt_BR.put("send_empty_limit", "Você não escreveu nada!");
        pt_BR.put("send_muted_limit", "Você foi proibido temporariamente de enviar mensagens por ter usado linguagem obscena anteriormente.");
        pt_BR.put("reply", "Responder");
        pt_BR.put("download_success", "Imagem salva!");
        messages.put("pt_BR", pt_BR);

        // Korean table, stored under "ko_KR".
        HashMap<String, String> ko_KR = new HashMap<>();
        ko_KR.put("placeholder", "메시지를 입력하고 채팅을 시작하세요.");
        ko_KR.put("report", "신고");
        ko_KR.put("copy", "복사");
        ko_KR.put("copy_success", "복사되었습니다");
        ko_KR.put("send_length_limit", "줄바꿈 제한 초과");
        ko_KR.put("send_time_limit", "발송 주기가 너무 짧습니다.");
        ko_KR.put("send_empty_limit", "작성된 내용이 없어 발송할 수 없습니다.");
        ko_KR.put("send_muted_limit", "부적절한 언행으로 인해 채팅이 금지되어 메시지를 발송할 수 없습니다.");
        ko_KR.put("reply", "답장");
        ko_KR.put("download_success", "이미지 저장 완료!");
        messages.put("ko_KR", ko_KR);

        // Arabic table, stored under "ar_SA".
        HashMap<String, String> ar_SA = new HashMap<>();
        ar_SA.put("placeholder", "اكتب رسالة لبدء الدردشة");
        ar_SA.put("report", "إبلاغ");
        ar_SA.put("copy", "نسخ");
        ar_SA.put("copy_success", "تم النسخ!");
        ar_SA.put("send_length_limit", "تم تخطي الحد المسموح!");
        ar_SA.put("send_time_limit", "لقد أرسلت العديد من الرسائل في وقت قصير!");
        ar_SA.put("send_empty_limit", "الرسالة فارغة، لا يمكن الإرسال");
        // This value is written as Unicode escape sequences instead of literal characters; Java
        // turns them into characters while compiling, so at run time it is an ordinary string like
        // its neighbours.
        ar_SA.put("send_muted_limit", "\u0644\u0642\u062f \u062a\u0645 \u062d\u0638\u0631\u0643 \u0628\u0627\u0644\u062f\u0631\u062f\u0634\u0629 \u0646\u0638\u0631\u064b\u0627 \u0644\u0644\u0625\u0631\u0633\u0627\u0644\u0643 \u0645\u062d\u062a\u0648\u0649 \u0623\u0648 \u0642\u064a\u0627\u0645\u0643 \u0628\u0633\u0644\u0648\u0643 \u0645\u062e\u0627\u0644\u0641.");
        ar_SA.put("reply", "رد");
        ar_SA.put("download_success", "تم حفظ الصورة!");
        // Last registration; once the static block ends, messages holds twelve locale tables.
        messages.put("ar_SA", ar_SA);
    }
}
