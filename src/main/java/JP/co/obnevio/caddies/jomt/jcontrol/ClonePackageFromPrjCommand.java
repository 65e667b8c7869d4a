package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * JOMTから、現在編集中のモデルにパッケージをコピー＆ペーストするコマンドです。
 */
public class ClonePackageFromPrjCommand extends CloneModelFromPrjCommand {
}
