#!/usr/bin/env python3
"""Builds the keyboard's correction dictionaries, src/main/assets/auto_correct/eng_dict.db and
thai_dict.db, read by helper/DataBaseHelper: one table words(word, frequency), the most common
word first (highest frequency). Run from the project folder: python3 tools/make_dictionaries.py
"""
import os
import sqlite3

ENGLISH = """
the of and to a in is you that it he was for on are as with his they i at be this have from or
one had by word but not what all were we when your can said there use an each which she do how
their if will up other about out many then them these so some her would make like him into time
has look two more write go see number no way could people my than first water been call who oil
its now find long down day did get come made may part over new sound take only little work know
place year live me back give most very after thing our just name good sentence man think say
great where help through much before line right too mean old any same tell boy follow came want
show also around form three small set put end does another well large must big even such because
turn here why ask went men read need land different home us move try kind hand picture again
change off play spell air away animal house point page letter mother answer found study still
learn should world high every near add food between own below country plant last school father
keep tree never start city earth eye light thought head under story saw left few while along
might close something seem next hard open example begin life always those both paper together got
group often run important until children side feet car mile night walk white sea began grow took
river four carry state once book hear stop without second later miss idea enough eat face watch
far really almost let above girl sometimes mountain cut young talk soon list song being leave
family hello hi thanks thank please sorry yes okay love friend today tomorrow yesterday morning
evening week month happy birthday nice see later beautiful best better call message phone email
work meeting lunch dinner coffee tea weekend holiday travel money buy shop pay free busy ready
sure maybe probably already wait tonight welcome congratulations problem question answer because
again wrong right true false easy difficult early late fast slow hot cold warm weather rain sun
happen remember forget understand believe feel hope wish wonder guess agree send receive keep
office team project plan report check update share photo picture video music movie game party
birthday gift card cake help sweet dear baby honey miss love kiss hug smile laugh funny crazy
amazing awesome great cool fine good bad sad tired sick hungry thirsty sleep dream wake
"""

THAI = """
ครับ ค่ะ คะ นะ สวัสดี ขอบคุณ ขอโทษ ไม่เป็นไร ไม่ ใช่ ได้ มี เป็น อยู่ คือ จะ ไป มา กิน ดื่ม ข้าว น้ำ
บ้าน รถ คน เรา เขา ฉัน ผม คุณ เธอ พวก ดี สบาย รัก ชอบ อยาก ต้องการ ทำ ทำงาน เรียน โรงเรียน
มหาวิทยาลัย วันนี้ พรุ่งนี้ เมื่อวาน เวลา นาที ชั่วโมง วัน เดือน ปี ตอนนี้ แล้ว ก็ และ หรือ แต่ เพราะ ถ้า
กับ ของ ใน บน ให้ ว่า นี้ นั้น มาก น้อย ใหญ่ เล็ก ร้อน หนาว อร่อย สวย เพื่อน พ่อ แม่ พี่ น้อง ลูก
ครอบครัว ประเทศ ไทย ภาษา อังกฤษ โทรศัพท์ คอมพิวเตอร์ อะไร ที่ไหน เมื่อไร ทำไม อย่างไร เท่าไร
ราคา ซื้อ ขาย ตลาด ร้าน อาหาร ผลไม้ ทะเล ภูเขา ความรัก คิดถึง ยินดี สุขสันต์ วันเกิด ทำงาน
"""


def build(path, text):
    words = []
    for word in text.split():
        if word not in words:
            words.append(word)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE words (word TEXT NOT NULL, frequency INTEGER NOT NULL)")
    db.executemany("INSERT INTO words (word, frequency) VALUES (?, ?)",
                   [(word, len(words) - i) for i, word in enumerate(words)])
    db.commit()
    db.execute("VACUUM")
    db.close()
    print(path, len(words), "words")


if __name__ == "__main__":
    folder = os.path.join("src", "main", "assets", "auto_correct")
    os.makedirs(folder, exist_ok=True)
    build(os.path.join(folder, "eng_dict.db"), ENGLISH)
    build(os.path.join(folder, "thai_dict.db"), THAI)
