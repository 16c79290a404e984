#!/usr/bin/env python3
"""Builds the emoji suggestion databases the keyboard copies from assets: sg_emo.db (English tags)
and sg_emo_th.db (English and Thai tags).

Each file is an AppDatabase (room/AppDatabase_Impl.java): the same four tables and indices,
room_master_table with the schema's identity hash, user_version 2, so Room opens it as its own.
Emoji come from a few Unicode blocks; their English tags are the words of their Unicode names plus
the short list below, their Thai tags the Thai list below. Emoji named in a list come first in a
search (a higher usage_count).

    python3 tools/make-emoji-db.py src/main/assets
"""
import os
import sqlite3
import sys
import unicodedata

IDENTITY_HASH = "2dddc9fbab2a6635ca4bdc1376668a7c"
VERSION = 2

SCHEMA = [
    "CREATE TABLE IF NOT EXISTS `QuickTextItem` (`quick_text_id` TEXT NOT NULL, `title` TEXT, `shortcut` TEXT, `have_shortcut` INTEGER NOT NULL, `content` TEXT, `modified_date` TEXT, `item_order` INTEGER NOT NULL, PRIMARY KEY(`quick_text_id`))",
    "CREATE  INDEX `index_QuickTextItem_title` ON `QuickTextItem` (`title`)",
    "CREATE  INDEX `index_QuickTextItem_title_shortcut_content` ON `QuickTextItem` (`title`, `shortcut`, `content`)",
    "CREATE TABLE IF NOT EXISTS `emo` (`emo_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `word` TEXT NOT NULL, `word_line` INTEGER NOT NULL, `word_order` INTEGER NOT NULL, `usage_count` INTEGER NOT NULL)",
    "CREATE TABLE IF NOT EXISTS `emo_tag` (`emo_tag_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag_id` INTEGER NOT NULL, `emo_id` INTEGER NOT NULL, `tag_order` INTEGER NOT NULL, `word_order` INTEGER NOT NULL)",
    "CREATE TABLE IF NOT EXISTS `tag` (`tag_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag` TEXT NOT NULL, `tag_order` INTEGER NOT NULL)",
    "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)",
]

# one line (word_line) per block: faces, hearts, hands, animals, plants and food, celebration,
# sky and weather, transport, a few single ones
BLOCKS = [
    list(range(0x1F600, 0x1F650)) + list(range(0x1F910, 0x1F930)) + list(range(0x1F970, 0x1F97B)),
    ["\u2764\ufe0f"] + list(range(0x1F493, 0x1F4A0)) + [0x1F48B],
    list(range(0x1F446, 0x1F451)),
    list(range(0x1F400, 0x1F43D)),
    list(range(0x1F330, 0x1F380)),
    list(range(0x1F380, 0x1F394)) + [0x1F3B5, 0x1F3B6],
    list(range(0x1F300, 0x1F321)) + list(range(0x1F324, 0x1F32D)) + [0x2B50, 0x2614],
    list(range(0x1F680, 0x1F6A5)) + [0x2708],
    [0x2615, 0x1F3E0, 0x1F4B0, 0x1F4B5, 0x1F525, 0x1F4A4],
]

STOP = {"with", "and", "of", "the", "on", "in", "sign", "symbol", "selector"}

EN = {
    "smile": "😀 😃 😄 😁 😊 🙂 😍",
    "happy": "😀 😃 😄 😊 🥳",
    "lol": "😂 🤣",
    "haha": "😂 🤣 😆",
    "love": "❤️ 😍 🥰 😘 💕",
    "heart": "❤️ 💕 💖 💗 💓",
    "sad": "😢 😭 😞 😔",
    "cry": "😢 😭",
    "angry": "😠 😡",
    "cool": "😎",
    "ok": "👌 👍",
    "yes": "👍",
    "no": "👎 🙅",
    "thanks": "🙏",
    "please": "🙏",
    "hi": "👋",
    "hello": "👋",
    "bye": "👋",
    "party": "🎉 🥳 🎊",
    "birthday": "🎂 🎁 🎉",
    "kiss": "😘 😗 😚 💋",
    "sleep": "😴 💤",
    "wow": "😮 😲",
    "food": "🍔 🍕 🍜 🍣 🍚",
    "coffee": "☕",
    "music": "🎵 🎶",
    "fire": "🔥",
    "money": "💰 💵",
    "home": "🏠",
}

TH = {
    "ยิ้ม": "😀 😃 😄 😁 😊 🙂",
    "มีความสุข": "😀 😊 🥳",
    "ดีใจ": "😄 😁 🥳",
    "หัวเราะ": "😂 🤣 😆",
    "ขำ": "😂 🤣 😆",
    "555": "😂 🤣",
    "รัก": "❤️ 😍 🥰 😘 💕",
    "หัวใจ": "❤️ 💕 💖 💗 💓",
    "เศร้า": "😢 😞 😔",
    "ร้องไห้": "😢 😭",
    "โกรธ": "😠 😡",
    "เท่": "😎",
    "โอเค": "👌 👍",
    "เยี่ยม": "👍",
    "ไม่": "👎 🙅",
    "ปรบมือ": "👏",
    "ขอบคุณ": "🙏",
    "สวัสดี": "👋 🙏",
    "บ๊ายบาย": "👋",
    "จูบ": "😘 💋",
    "หอม": "😘",
    "ง่วง": "😴 💤",
    "นอน": "😴 💤",
    "ตกใจ": "😮 😲 😱",
    "กลัว": "😨 😱",
    "ป่วย": "😷 🤒",
    "แมว": "🐱 🐈",
    "หมา": "🐶 🐕",
    "หมู": "🐷 🐖",
    "กระต่าย": "🐰 🐇",
    "ลิง": "🐵 🐒",
    "ไก่": "🐔",
    "ปลา": "🐟 🐠",
    "งู": "🐍",
    "ช้าง": "🐘",
    "วัว": "🐮 🐄",
    "ม้า": "🐴 🐎",
    "หมี": "🐻",
    "ดอกไม้": "🌸 🌹 🌷 🌺 🌻 🌼",
    "ต้นไม้": "🌲 🌳 🌴",
    "ฝน": "🌧 ☔",
    "พระอาทิตย์": "🌞",
    "พระจันทร์": "🌙 🌝",
    "ดาว": "🌟 ⭐",
    "อาหาร": "🍔 🍕 🍜 🍣 🍚",
    "กิน": "🍴 😋",
    "หิว": "🍴 😋",
    "ข้าว": "🍚 🍙",
    "ก๋วยเตี๋ยว": "🍜",
    "กาแฟ": "☕",
    "ชา": "🍵",
    "เบียร์": "🍺 🍻",
    "เค้ก": "🎂 🍰",
    "วันเกิด": "🎂 🎁 🎉",
    "ปาร์ตี้": "🎉 🎊 🥳",
    "ของขวัญ": "🎁",
    "เพลง": "🎵 🎶",
    "รถ": "🚗 🚕",
    "เครื่องบิน": "✈",
    "บ้าน": "🏠",
    "เงิน": "💰 💵",
    "ไฟ": "🔥",
}


def emoji_list():
    out = []
    for line, block in enumerate(BLOCKS):
        for cp in block:
            ch = cp if isinstance(cp, str) else chr(cp)
            name = unicodedata.name(ch[0], None)
            if name:
                out.append((line, ch, name))
    return out


def build(path, lists):
    emojis = emoji_list()
    words = {ch for _, ch, _ in emojis}
    tags = {}  # tag -> [emoji]
    for _, ch, name in emojis:
        for w in name.lower().replace("-", " ").split():
            if len(w) > 1 and w not in STOP and ch not in tags.setdefault(w, []):
                tags[w].append(ch)
    usage = {}
    for tag_list in lists:
        for tag, chars in tag_list.items():
            chars = chars.split()
            for i, ch in enumerate(chars):
                ch = ch if ch in words else ch + "\ufe0f" if ch + "\ufe0f" in words else ch
                assert ch in words, (tag, ch)
                if ch not in tags.setdefault(tag, []):
                    tags[tag].append(ch)
                usage[ch] = max(usage.get(ch, 0), 10 - i)

    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    for sql in SCHEMA:
        db.execute(sql)
    db.execute("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", (IDENTITY_HASH,))
    emo_id = {}
    for order, (line, ch, _) in enumerate(emojis):
        cur = db.execute("INSERT INTO emo (word, word_line, word_order, usage_count) VALUES (?,?,?,?)",
                         (ch, line, order, usage.get(ch, 0)))
        emo_id[ch] = cur.lastrowid
    tag_order_of = {}
    for tag_order, tag in enumerate(sorted(tags)):
        cur = db.execute("INSERT INTO tag (tag, tag_order) VALUES (?,?)", (tag, tag_order))
        for word_order, ch in enumerate(tags[tag]):
            n = tag_order_of[ch] = tag_order_of.get(ch, -1) + 1
            db.execute("INSERT INTO emo_tag (tag_id, emo_id, tag_order, word_order) VALUES (?,?,?,?)",
                       (cur.lastrowid, emo_id[ch], n, word_order))
    db.execute("PRAGMA user_version = %d" % VERSION)
    db.commit()
    db.execute("VACUUM")
    db.close()
    print("%s: %d emoji, %d tags" % (path, len(emojis), len(tags)))


if __name__ == "__main__":
    out = sys.argv[1] if len(sys.argv) > 1 else "src/main/assets"
    build(os.path.join(out, "sg_emo.db"), [EN])
    build(os.path.join(out, "sg_emo_th.db"), [EN, TH])
