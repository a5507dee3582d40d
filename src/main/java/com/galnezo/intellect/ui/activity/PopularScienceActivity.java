package com.galnezo.intellect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity;

import butterknife.BindView;

public class PopularScienceActivity extends BaseActivity {
    @BindView(R.id.tv_content)
    TextView tvContent;

    /**
     * PopularScienceActivity.newInstance(this, 0);
     * PopularScienceActivity.newInstance(this, 1);
     * PopularScienceActivity.newInstance(this, 2);
     *
     * @style 0   :  睡眠质量
     * @style 1   :  打呼噜
     * @style 2   :  心率
     * @style 3   :  呼吸频率
     */
    public static void newInstance(Activity context, int style) {
        // Taking an Activity rather than a plain Context lets startActivity run without
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(context, PopularScienceActivity.class);
        // The extra key "type" must match the key read in initData; if either side changes alone,
        // every page opens with no content set.
        intent.putExtra("type", style);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        // The saved state is ignored; the same layout is used on first launch and on recreation.
        return R.layout.activity_popular_science;
    }


    @Override
    protected void initData() {
        super.initData();
        // The default of -1 matches no case, so a launch without this extra leaves tvContent with
        // whatever the layout gives it.
        int type = getIntent().getIntExtra("type", -1);
        // Only styles 0 to 3 are handled; any other value falls through silently, leaving the text
        // view unchanged with no error.
        switch (type) {
            case 0:
                // Html.fromHtml collapses runs of ordinary whitespace and line breaks in the
                // source into single spaces, so indentation comes only from the &nbsp; entities
                // and line breaks only from the br tags.
                Spanned messss = Html.fromHtml("     <text><br/>        <text style=\"color: red;\">描述</text><br/>        &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;睡眠品质、又称睡眠质量（Sleep quality）是判定睡眠好坏的重要指标，与身体健康息息相关。坏的睡眠品质，会延缓疾病的复原时间与状态，并降低生活品质。<br/>        而好的睡眠品质应具备下列条件:<br/>        &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<text style=\"color: blue;\">每天睡足7至8小时</text><br/>        &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<text style=\"color: blue;\">容易入睡（约10分钟内）且熟睡（一觉到天亮）</text><br/>        &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<text style=\"color: blue;\">不易惊醒</text><br/>        &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<text style=\"color: blue;\">起床轻易、轻快</text><br/><br/>        <text style=\"color: red;\">影响</text><br/>        &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;睡眠品质不良和生理与环境上的因素以及睡眠相关疾病都是影响睡眠品质的重要因素。好的睡眠品质可以让身体机能正常运作且有效的运作转，也可以提升免疫力；因大脑可以有效运作，做事效率会提升，专注力也会提升。而在心理方面，好的睡眠品质可使情绪稳定，舒缓压力，令人心情愉悦。<br/>        &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;不好的睡眠品质会影响免疫系统，容易感染疾病；而且容易精神不济，食欲不正常，导致 做事效率与准确度低。在心理方面，不好的睡眠品质容易感到焦虑，容易心情低落， 压力无法舒缓，使得情绪紧绷。<br/><br/>        <text style=\"color: red;\">改善睡眠品质</text><br/>        &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;好的睡眠品质应该由平常生活中就开始维持，平常的生活习惯越好，在晚上睡的也越好。<br/>        &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;建立良好的睡眠习惯：固定时间就寝及起床、睡前让自己放松、半夜起来不看时间、睡前避免不愉快的谈话等。<br/>        &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;养成良好的生活习惯：定期规律的运动、减少饮用含咖啡因的饮料、避免夜间频繁上厕所、睡前不要喝太多水等。<br/>        &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;心情保持平静也是提升睡眠品质的好方法。<br/>        </text>");
                // setText replaces the view's text each time initData runs, so repeated calls do
                // not stack content.
                tvContent.setText(messss);
                break;
            case 1:
                // Same markup pattern as style 0: each heading is followed by a br, and paragraphs
                // are indented with six &nbsp; entities.
                Spanned message = Html.fromHtml(" <text><br/>      <text style=\"color: red;\">描述</text><br/>      &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;打鼾是指睡眠中因上呼吸道狭窄使悬雍垂（腭垂）发生振动而发出的鼾声。扁桃体肥大，舌部过大及过度饮酒等会引发打鼾。打鼾可导致白天嗜睡、乏力、注意力不集中、头痛、工作能力下降等。打鼾是高血压的独立危险因素，严重的打鼾常伴有睡眠呼吸暂停综合征。打鼾需要查明原因，尽早治疗。<br/><br/>      <text style=\"color: red;\">打鼾原因</text><br/>      &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;人怎么会打鼾呢﹖医学研究知道，任何发音都需要通过口腔、鼻腔和咽腔中各种肌肉的活动，当气流通过各种肌肉形成的形状各异的腔隙时才会出声。人们在讲话时靠气流冲击喉部的声带（两块小肌肉）中间的空隙发音，然后由唇、舌、颊、颚部肌肉搭配形成各种形状的空腔，使声音通过时发出不同的声母和韵母，才组成语言。人在睡眠中唇、舌、颊、颚部肌肉不可能随意搭配形成各种空腔了，但始终留出一个大的通道——嗓子（咽部），如果这个通道变窄了、变成缝隙了，那么气流通过时就会发出声音来，这就是打鼾。所以胖人、咽喉部肌肉松弛的人、嗓子发炎的人最容易打鼾。<br/><br/>      <text style=\"color: red;\">影响</text><br/>      &nbsp;&nbsp;<text style=\"color: blue;\">1.影响他人睡眠</text><br/>      &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;打鼾的人睡眠确实比较深沉，比较踏实。一般人和打鼾的人夜间同睡一间屋子非常令人担心：当不打鼾的人躺下后还没入睡时，同屋的人已经鼾声如雷，沉入梦乡，这种鼾声会吵得同屋不打鼾的人整夜不得安睡，次日头脑昏昏沉沉，无法工作和学习。<br/>      &nbsp;&nbsp;<text style=\"color: blue;\">2.打鼾与疾病</text><br/>      &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;过去很少有人关心打呼噜对本人有没有危害，自从睡眠成为研究的课题之后，才有学者研究打鼾者的睡眠情况，研究发现：长期打鼾者或是打鼾严重的人往往都伴有睡眠呼吸暂停综合征，在睡眠的全过程中出现呼吸暂停，血中氧气减少。也就是说整夜吸进去的氧气比正常人来得少，时间久后，会影响记忆力。曾有人测定打鼾者的记忆功能确实不如正常人，只不过打鼾者本人没有意识到罢了。所以现在不少学者提议：打鼾的人要去进行多导睡眠仪检查，看看有没有睡眠呼吸暂停综合征，如果有就应当进行必要的治疗。<br/>    </text>");
                tvContent.setText(message);
                break;
            case 2:
                // The numbered sub-items here are indented with two &nbsp; entities, and their
                // body text with six.
                Spanned messsss = Html.fromHtml("   <text><br/>      <text style=\"color: red;\">描述</text><br/>      &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;心率是指正常人安静状态下每分钟心跳的次数，也叫安静心率，一般为60～100次/分，可因年龄、性别或其他生理因素产生个体差异。一般来说，年龄越小，心率越快，老年人心跳比年轻人慢，女性的心率比同龄男性快，这些都是正常的生理现象。安静状态下，成人正常心率为60～100次/分钟，理想心率应为55～70次/分钟（运动员的心率较普通成人偏慢，一般为50次/分钟左右）。<br/><br/>      <text style=\"color: red;\">日常保健</text><br/>      &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;心率增快危害健康、缩短寿命，增加心血管病的发病率和死亡率。如何才能使静息心率能保持在60次/分钟左右：<br/>      &nbsp;&nbsp;<text style=\"color: blue;\">1.运动</text><br/>      &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;常参加各种强度适宜的运动，就会使静息心率变慢。虽然运动时心率加快，但运动能使心功能得到锻炼，从而使静息心率减慢。一般适宜的运动心率是“170-年龄”，如一个50岁人，运动心率控制在120次/分钟为宜，过快说明运动量过大，达不到也起不到效果。运动前要自觉舒适、无疲劳感，一般运动不要超过1小时，而且每次最佳时间为30分钟～60分钟，每周至少坚持3次运动。<br/>      &nbsp;&nbsp;<text style=\"color: blue;\">2.改正不良的生活方式</text><br/>      &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;熬夜、吸烟、饮酒均可使静息心率加快。少喝浓茶，特别是不要在睡前喝，否则容易导致失眠。还应定时大便，保持排便顺畅。<br/>      &nbsp;&nbsp;<text style=\"color: blue;\">3.保持适当体重</text><br/>      &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;肥胖会使心脏负担加重，心率加快，因此肥胖者要通过健身运动，调节饮食来保持适宜的体重。<br/>      &nbsp;&nbsp;<text style=\"color: blue;\">4.保持心态平和</text><br/>      &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;生活中心态要平和，不要总着急、生气，如果因为紧张、生气等情况出现心率过快，可以通过听音乐、静心冥想等方式逐渐恢复平静。<br/>      &nbsp;&nbsp;<text style=\"color: blue;\">5.药物治疗</text><br/>      &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;某些疾病如高血压及冠心病引起的心率加快，可根据医嘱服用药物，使心率减慢，保护心脏，减少与控制心肌缺血事件，改善心功能，延长寿命。<br/>    </text>");
                tvContent.setText(messsss);
                break;
            case 3:
                Spanned m = Html.fromHtml(" <text><br/>      <text style=\"color: red;\">描述</text><br/>      &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;呼吸频率为一种形容每分钟呼吸的次数的医学术语，胸部的一次起伏就是一次呼吸，即一次吸气一次呼气。每分钟呼吸的次数称为呼吸频率。正常成人呼吸频率为每分钟12~20次。呼吸减慢常见于代谢率降低、麻醉过量、休克以及明显颅内压增高等。呼吸增快主要见于发热、疼痛、贫血、甲状腺功能亢进症、心力衰竭、肺炎肺栓塞、胸膜炎、支气管哮喘及神经、精神障碍等。<br/><br/>      <text style=\"color: red;\">基本定义</text><br/>      &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;每分钟的呼吸次数.呼吸频率随年龄、性别和生理状态而异.成人平静时的呼吸频率约为每分钟12-20次;儿童约为每分钟20次;一般女性比男性快1-2次.它也是医生在临床诊断中的一项重要的诊断依据.<br/>    </text>");
                tvContent.setText(m);
                break;
        }
    }
}
